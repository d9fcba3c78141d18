/*
 * Builds a keytool -delete argument list for the alias. The store type defaults to jceks when
 * unset, and the store password travels in KEYTOOL_STOREPASS through password().
 */
package com.zalmeto.eda.powercurve.crypto.keytool.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Delete a key from a keystore
 * 
 */
public class DeleteKey extends AbstractCommand {

	@Override
	protected String[] createCommand() throws RuntimeException {
		
		List<String> cmd = new ArrayList<>();
		
		// Full-qualifier to keytool executable
		cmd.add(super.findJavaBin("keytool"));

		// just delete the entry
		cmd.add("-delete");

		cmd.add("-alias");
		// A null alias makes getCommand throw IllegalArgumentException.
		cmd.add(getAlias());
		
		cmd.add("-storetype");
		cmd.add(getStoreType() != null ? getStoreType() : "jceks");

		cmd.add("-keystore");
		cmd.add(getStorePath());

		cmd.add("-storepass:env");
		cmd.add(password("KEYTOOL_STOREPASS", getStorePass()));

		return cmd.toArray(new String[cmd.size()]);	
	}

}
