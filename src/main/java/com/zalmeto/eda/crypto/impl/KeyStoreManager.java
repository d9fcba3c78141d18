package com.zalmeto.eda.crypto.impl;

import com.zalmeto.eda.crypto.api.CryptoKey;
import com.zalmeto.eda.security.util.FileUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStore;
import java.security.cert.Certificate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manages a keystore <code>java.security</code> containing private keys and certificates.
 *
 */
public class KeyStoreManager {

    /**
     * Local logger instance.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(KeyStoreManager.class);

    /**
     * The location of the keystore.
     */
    private String keystoreLocation;
    /**
     * The keystore password.
     */
    private char[] keystorePass;

    /**
     * The keystore instance required for all operations.
     */
    private KeyStore keystore;

    /**
     * Constructor creating the manager and initializing the key store.
     *
     * @param keystorePath the location of the keystore.
     * @param keystoreType the type of the keystore to use (PKCS12 or JKS).
     * @param password the keystore password.
     * @param overwrite if to overwrite an existing keystore.
     * @throws IOException if keyStore create or load fails.
     * @throws GeneralSecurityException if the keystore password is null or incorrect.
     */
    public KeyStoreManager(final String keystorePath, final String keystoreType, final char[] password,
            boolean overwrite) throws IOException, GeneralSecurityException {
        LOGGER.info("Initializing keystore manager...");
        initializeKeystore(keystorePath, keystoreType, password, overwrite);
        LOGGER.info("Keystore manager has been initialized.");
    }

    /**
     * Create or load existing keystore and store the parameters required for all operations.
     *
     * @param keystorePath the location of the keystore.
     * @param keystoreType the type of the keystore to use (PKCS12 or  JKS).
     * @param password the keystore password.
     * @param overwrite if to overwrite an existing keystore.
     * @throws IOException if keyStore create or load fails.
     * @throws GeneralSecurityException if the keystore password is null or incorrect.
     */
    private void initializeKeystore(final String keystorePath, final String keystoreType,
            final char[] password, boolean overwrite) throws IOException, GeneralSecurityException {

        // Created and loaded empty first, so storeKeystore() has an initialised keystore to write
        // when no file is read.
        keystore = createKeystore(keystoreType);
        keystoreLocation = keystorePath;
        // Kept by reference, not copied; the same password protects the keystore file and every
        // key entry added by storeKey.
        keystorePass = password;
        File keystoreFile = FileUtilities.createFile(keystorePath);
        // An existing file is loaded only when overwrite is false. Otherwise an empty keystore is
        // written at once, replacing any existing file. A wrong password makes load throw
        // IOException.
        if (keystoreFile.exists() && !overwrite) {
            FileInputStream fis = new FileInputStream(keystoreFile);

            // The stream opened above is closed here even if load throws.
            try (FileInputStream is = fis) {
                keystore.load(is, password);
            }
        } else {
            storeKeystore();
        }
    }

    /**
     * Store the current keystore into its file.
     *
     * @throws IOException if keyStore create or load fails.
     * @throws GeneralSecurityException if the keystore password is null or incorrect.
     */
    private void storeKeystore() throws IOException, GeneralSecurityException {
        // The whole keystore is rewritten on every call; opening the stream truncates the file.
        FileOutputStream fos = new FileOutputStream(keystoreLocation);
        try (FileOutputStream is = fos) {
            keystore.store(is, keystorePass);
            is.flush();
        }
    }

    /**
     * Add a certificate to the keystore, storing it to the keystore file.
     *
     * @param alias the certificate alias.
     * @param cert the certificate to store.
     * @throws IOException if keyStore create or load fails.
     * @throws GeneralSecurityException if the keystore password is null or incorrect.
     */
    public void storeCertificate(final String alias, final Certificate cert)
            throws IOException, GeneralSecurityException {
        // A trusted-certificate entry with the same alias is replaced; an existing key entry under
        // that alias makes this throw KeyStoreException.
        keystore.setCertificateEntry(alias, cert);
        storeKeystore();
    }

    /**
     * Add the {@link CryptoKey} key to the keystore, storing it to the keystore file.
     *
     * @param alias the key alias.
     * @param cryptoKey the key which the private is used to sign the data
     *        the public is used to verify it.
     * @param chain the cryptographic certificates chain (can contain a single certificate).
     * @throws IOException if keyStore create or load fails.
     * @throws GeneralSecurityException if the keystore password is null or incorrect.
     */
    public void storeKey(final String alias, final CryptoKey cryptoKey,
            final Certificate[] chain) throws IOException, GeneralSecurityException {
        // Only the decrypt key is stored, which for AsymCryptoKeyGenerator output is the private
        // key; the public key reaches the keystore only through the certificates in chain, and a
        // private key with no chain is rejected.
        Key privateKey = cryptoKey.getDecryptKey();
        keystore.setKeyEntry(alias, privateKey, keystorePass, chain);
        storeKeystore();
    }

    /**
     * Create keystores of type JKS or PKCS12.
     *
     * @param keystoreType the type of the keystore to be created.
     * @return the created keystore
     * @throws IOException if there is an I/O or format problem with the keystore data
     * @throws GeneralSecurityException if any parameter is
     *         null or if the requested algorithm type is not available in the environment
     */
    public static KeyStore createKeystore(final String keystoreType)
            throws IOException, GeneralSecurityException {

        String ksType = keystoreType;
        // A null type falls back to the JVM default keystore type.
        if (ksType == null) {
            ksType = KeyStore.getDefaultType();
        }
        KeyStore ks = KeyStore.getInstance(ksType);
        // Loading from a null stream initialises an empty keystore; without it every later
        // operation throws KeyStoreException.
        ks.load(null, null);
        return ks;
    }

    /**
     * Save a public key certificate into a file.
     *
     * @param cert the certificate to save.
     * @param filePath the file path for the saved certificate.
     * @throws GeneralSecurityException - if an encoding error occurs.
     * @throws IOException - if a problem occurs writing to or creating the destination file
     */
    public static void saveCertificate(final Certificate cert, final String filePath)
            throws IOException, GeneralSecurityException {
        File certFile = FileUtilities.createFile(filePath);
        FileOutputStream fos = new FileOutputStream(certFile);

        try (FileOutputStream is = fos) {
            // Writes the binary encoded form (DER for X.509 certificates), not PEM text.
            is.write(cert.getEncoded());
            is.flush();
        }
    }
}
