/*
 * Builds a keytool -importkeystore command that copies the entries of a source keystore into the
 * destination named by the inherited store path. Both store types fall back to
 * KeyStore.getDefaultType() when unset. Both passwords are handed over as environment variables.
 */
package com.zalmeto.eda.powercurve.crypto.keytool.api;

import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Import a key from one keystore to another
 * 
 */
public class ImportKeystore extends AbstractCommand {

	/**
	 * The source keystore type (e.g. JCEKS, JKS, PKCS12)
	 */
	protected String sourceStoreType;

	/**
	 * The name of the source keystore file to use.
	 */
	protected String sourceStorePath;

	/**
	 * The source keystore password.
	 */
	protected char sourceStorePass[];

	public String getSourceStorePath() {
		return sourceStorePath;
	}

	public void setSourceStorePath(String sourceStorePath) {
		this.sourceStorePath = sourceStorePath;
	}

	public String getSourceStoreType() {
		return sourceStoreType;
	}

	public void setSourceStoreType(String sourceStoreType) {
		this.sourceStoreType = sourceStoreType;
	}

	/**
	 * Keeps a copy of the array. Null or empty input leaves the field null, and password() then
	 * fails on new String(null), so a non-empty password must be set before run().
	 */
	public void setSourceStorePass(char[] pass) {
		if ((pass != null) && (pass.length > 0)) {
			sourceStorePass = new char[pass.length];
			sourceStorePass = Arrays.copyOf(pass, sourceStorePass.length);
		} else {
			sourceStorePass = null;
		}
	}

	public char[] getSourceStorePass() {
		return sourceStorePass;
	}

	@Override
	protected String[] createCommand() throws RuntimeException {

		List<String> cmd = new ArrayList<>();

		// Full-qualifier to keytool executable
		cmd.add(super.findJavaBin("keytool"));

		cmd.add("-importkeystore");

		cmd.add("-srckeystore");
		// A null source path makes getCommand throw IllegalArgumentException.
		cmd.add(getSourceStorePath());

		cmd.add("-destkeystore");
		cmd.add(getStorePath());

		cmd.add("-srcstoretype");
		// The default comes from the JVM's keystore.type security setting.
		cmd.add(getSourceStoreType() != null ? getSourceStoreType() : KeyStore.getDefaultType());

		cmd.add("-deststoretype");
		cmd.add(getStoreType() != null ? getStoreType() : KeyStore.getDefaultType());

		cmd.add("-srcstorepass:env");
		cmd.add(password("KEYTOOL_SRCSTOREPASS", getSourceStorePass()));

		cmd.add("-deststorepass:env");
		cmd.add(password("KEYTOOL_DESTSTOREPASS", getStorePass()));

		// Answers keytool's confirmation questions automatically, so the process does not wait for
		// input it never gets.
		cmd.add("-noprompt");

		return cmd.toArray(new String[cmd.size()]);
	}

}
