package com.zalmeto.eda.powercurve.crypto.keytool.api;

import com.zalmeto.eda.security.util.LoggerUtilities;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract type that all keytool operations inherit from.
 * 
 */
public abstract class AbstractCommand {

    /**
     * The logger.
     */
    protected static final Logger LGR = LoggerFactory.getLogger(GenSecKey.class);

    /**
     * Location of log file for keytool process.
     */
    protected String keyToolLogFile;

    /**
     * Alias which keytool should use to identify the key entry.
     */
    protected String alias;

    /**
     * Algorithm used to generate the secret key (e.g. AES).
     */
    protected String keyAlg;

    /**
     * The size of the secret key to generate.
     */
    protected Integer keySize;

    /**
     * The keystore type (e.g. JCEKS, JKS, PKCS12)
     */
    protected String storeType;

    /**
     * The name of the keystore file to use.
     */
    protected String storePath;

    /**
     * The keystore password.
     */
    protected char[] storePass;

    /**
     * The key password.
     */
    protected char[] keyPass;

    /**
     * Passwords for the keytool process, handed over in its environment so that they do not
     * show in its argument list.
     */
    protected final Map<String, String> passwords = new HashMap<>();

    /**
     * Returns the keystore alias.
     * 
     * @return alias
     */
    public String getAlias() {
        return alias;
    }

    /**
     * Set the alias
     * 
     * @param alias
     *            Alias
     */
    public void setAlias(final String alias) {
        this.alias = alias;
    }

    /**
     * Returns the key algorithm.
     * 
     * @return key algorithm
     */
    public String getKeyAlg() {
        return keyAlg;
    }

    /**
     * Set the key algorithm
     * 
     * @param keyAlg
     *            Key algorithm
     */
    public void setKeyAlg(final String keyAlg) {
        this.keyAlg = keyAlg;
    }

    /**
     * Returns the key size.
     * 
     * @return key size
     */
    public Integer getKeySize() {
        return keySize;
    }

    /**
     * Set the key size
     * 
     * @param keySize
     *            Key size
     */
    public void setKeySize(final Integer keySize) {
        this.keySize = keySize;
    }

    /**
     * Returns the keystore type.
     * 
     * @return store type
     */
    public String getStoreType() {
        return storeType;
    }

    /**
     * Set the keystore type
     * 
     * @param storeType StoreType
     */
    public void setStoreType(final String storeType) {
        this.storeType = storeType;
    }

    /**
     * Returns the keystore path.
     * 
     * @return store path
     */
    public String getStorePath() {
        return storePath;
    }

    /**
     * Set the keystore path
     * 
     * @param storePath StorePath
     */
    public void setStorePath(final String storePath) {
        this.storePath = storePath;
    }

    /**
     * Returns the keystore password.
     * 
     * @return store password
     */
    public char[] getStorePass() {
        return storePass;
    }

    /**
     * Set the keystore password
     * 
     * @param pass StorePass
     */
    public void setStorePass(final char[] pass) {
        if ((pass != null) && (pass.length > 0)) {
            storePass = new char[pass.length];
            storePass = Arrays.copyOf(pass, storePass.length);
        } else {
            storePass = null;
        }
    }

    /**
     * Returns the key password.
     * 
     * @return key password
     */
    public char[] getKeyPass() {
        return keyPass;
    }

    /**
     * Set the key password
     * 
     * @param pass KeyPass
     */
    public void setKeyPass(final char[] pass) {
        if ((pass != null) && (pass.length > 0)) {
            keyPass = new char[pass.length];
            keyPass = Arrays.copyOf(pass, keyPass.length);
        } else {
            keyPass = null;
        }
    }

    /**
     * Returns the key tool log file path.
     * 
     * @return key tool log file path
     */
    public String getKeyToolLogFile() {
        return keyToolLogFile;
    }

    /**
     * Set the key tool log file
     * 
     * @param keyToolLogFile keyToolLogFile
     */
    public void setKeyToolLogFile(final String keyToolLogFile) {
        this.keyToolLogFile = keyToolLogFile;
    }

    /**
     * Returns the command line arguments to pass to the process builder.
     * 
     * @return argument list
     */
    public String[] getCommand() {
        final String[] cmd = createCommand();
        for (final String s : cmd) {
            if (s == null || "".equals(s)) {
                throw new IllegalArgumentException("The command cannot contain null or empty elements");
            }
        }
        return cmd;
    }

    /**
     * Return an array of strings corresponding to keytool commands to be
     * executed. keytool command file should be inserted as the first element of
     * the list.
     * 
     * @return array of strings
     */
    protected abstract String[] createCommand();

    /**
     * Keeps a password for the keytool process environment.
     *
     * @param variable name of the environment variable keytool reads it from
     * @param pass the password
     * @return the variable name, to follow a keytool password option ending in ":env"
     */
    protected String password(final String variable, final char[] pass) {
        passwords.put(variable, new String(pass));
        return variable;
    }

    /**
     * Validate keytool executable file under java path basedir.
     * 
     * @param javaPath java path.
     * @param executable keytool
     * @return true if file is valid
     */
    protected boolean validate(final String javaPath, final String executable) {
        final File file = new File(javaPath);
        if (file.exists() && file.isDirectory()) {
            final File[] files = file.listFiles((filePath) -> filePath.isFile() && filePath.exists() && filePath.getName().startsWith(executable));
            return files != null && (files.length > 0);
        }
        return false;
    }

    /**
     * Checks whether a keytool binary executable exists or not under JAVA_HOME
     * and JRE_HOME directory path. Default is: 'keytool' (prepended with the
     * directory portion if considered valid).
     * 
     * @param executable Executable file to inspect
     * @return Full path to executable file
     */
    public String findJavaBin(final String executable) {

        // Default is let the OS environment define how to execute 'keytool'
        // command
        String home = System.getenv("JAVA_HOME") + File.separator + "bin";
        LGR.debug(LoggerUtilities.getMessage("Evaluating JAVA_HOME path [{}]", home));
        if (!validate(home, executable)) {
            home = System.getenv("JRE_HOME") + File.separator + "bin";
            LGR.debug(LoggerUtilities.getMessage("Evaluating JRE_HOME path [{}]", home));
            if (!validate(home, executable)) {
                LGR.warn("Not found valid JAVA_HOME or JRE_HOME, relying on system PATH");
                home = "";
            } else {
                LGR.debug(LoggerUtilities.getMessage("Found Java path  [{}]", home));
            }
        } else {
            LGR.debug(LoggerUtilities.getMessage("Found Java path  [{}]", home));
        }
        // Use full qualifier if not equal to default
        if (!"".equals(home)) {
            home = home + File.separator + executable;
        } else {
            home = executable;
        }
        return home;
    }

    /**
     * Run the configured command.
     * 
     * @return boolean indicating operation result ('true' if successful)
     */
    public boolean run() {

        try {
            final ProcessBuilder pb = new ProcessBuilder(getCommand()).redirectErrorStream(true)
                    .redirectOutput(keyToolLogFile != null ? new File(keyToolLogFile) : new File("keytool.log"));
            pb.environment().putAll(passwords);
            Process process = pb.start();

            int exitCode = 99;

            for (int i = 0; i < 60; i++) {

                Thread.sleep(500);

                try {
                    // Only returned if process is complete
                    exitCode = process.exitValue();
                    break;
                } catch (final IllegalThreadStateException e) {
                    // Carry on waiting
                    LGR.debug(LoggerUtilities.getMessage("Waiting for keytool process; attempt=[{}]", i), e);
                }
            }

            if (process.isAlive()) {
                process.destroyForcibly();
            }

            LGR.debug(LoggerUtilities.getMessage("Keytool process completed; code=[{}] alias=[{}]", exitCode, alias));

            return exitCode == 0;
        } catch (final Exception ex) {
            LGR.error("Keytool command exception", ex);
            if (ex instanceof RuntimeException) {
                throw (RuntimeException) ex;
            } else {
                throw new RuntimeException("Keytool command exception", ex);
            }
        }
    }
}
