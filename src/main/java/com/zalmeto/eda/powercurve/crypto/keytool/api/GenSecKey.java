/*
 * Builds the keytool -genseckey arguments that create a secret key under the alias. Null
 * algorithm, size or store type fall back to AES, 128 and jceks. Passwords are registered through
 * password(), so the arguments hold only environment variable names.
 */
package com.zalmeto.eda.powercurve.crypto.keytool.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Binding of the {@code keytool -genseckey} command.
 * 
 */
public class GenSecKey extends AbstractCommand {

	 @Override
	    protected String[] createCommand() throws RuntimeException {

	        List<String> cmd = new ArrayList<>();
			// Full-qualifier to keytool executable
			cmd.add(super.findJavaBin("keytool"));

	        cmd.add("-genseckey");

	        cmd.add("-alias");
	        cmd.add(getAlias());

	        cmd.add("-keyalg");
	        cmd.add(getKeyAlg() != null ? getKeyAlg() : "AES");

	        cmd.add("-keysize");
	        cmd.add(getKeySize() != null ? getKeySize().toString() : "128");

	        cmd.add("-storetype");
	        cmd.add(getStoreType() != null ? getStoreType() : "jceks");

	        cmd.add("-keystore");
	        cmd.add(getStorePath());

	        cmd.add("-storepass:env");
	        cmd.add(password("KEYTOOL_STOREPASS", getStorePass()));

	        // Useful work-around to use keytool with no prompting
	        cmd.add("-keypass:env");
	        // A null key password falls back to the store password, so KEYTOOL_KEYPASS is set in
	        // both cases.
	        if (getKeyPass() != null) {
	            cmd.add(password("KEYTOOL_KEYPASS", getKeyPass()));
	        } else {
	            cmd.add(password("KEYTOOL_KEYPASS", getStorePass()));
	        }
	        return cmd.toArray(new String[cmd.size()]);
	    }
}
