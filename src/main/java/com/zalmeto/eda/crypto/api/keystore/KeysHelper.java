package com.zalmeto.eda.crypto.api.keystore;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.security.util.FileUtilities;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Security;
import java.security.UnrecoverableEntryException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ProviderType
public final class KeysHelper {

    private static final Logger LOGGER = LoggerFactory.getLogger(KeysHelper.class);

    private KeysHelper() {
    }

    /**
     * Returns a KeyStore instance by using the default type and the give
     * location
     *
     * @param ksPath the key store location
     * @param ksPwd the password of key store
     * @return loaded KeyStore instance
     * @throws KeyStoreException
     * @throws CertificateException
     * @throws NoSuchAlgorithmException
     */
    public static KeyStore getKeyStore(String ksPath, char[] ksPwd) throws KeyStoreException, CertificateException, NoSuchAlgorithmException {
        // The type comes from the JVM default store type, not from the file.
        KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
        try (final FileInputStream fis = FileUtilities.createFileInputStream(ksPath)) {
            ks.load(fis, ksPwd);
        } catch (final IOException e) {
            // I/O errors are logged and reported as KeyStoreException with the original cause.
            LOGGER.error(e.getMessage(), e);
            throw new KeyStoreException(e.getMessage(), e);
        }
        return ks;
    }

    /**
     * Builds a KeyStore of the given type from the given provider, falling
     * back to the first provider of that type or to the SUN provider.
     *
     * @param ksProvider provider name, may be null
     * @param ksType key store type, default type if null
     * @param ksPath key store location (not used for PKCS11)
     * @param ksPwd key store password
     * @return loaded KeyStore instance
     */
    public static KeyStore getKeyStore(final String ksProvider, final String ksType, String ksPath, char[] ksPwd) throws KeyStoreException {
        // A null type falls back to the JVM default store type.
        final String type = ksType != null ? ksType : KeyStore.getDefaultType();
        Provider provider = null;
        if (ksProvider != null) {
            // A named provider that is not installed gives null here and then falls back to SUN.
            provider = Security.getProvider(ksProvider);
        } else {
            // With no name, the first installed provider offering this type is used, for example
            // for "KeyStore.JCEKS".
            final Provider[] providers = Security.getProviders("KeyStore." + type);
            if ((providers != null) && (providers.length > 0)) {
                provider = providers[0];
            }
        }
        if (provider == null) {
            provider = Security.getProvider("SUN");
        }

        KeyStore.Builder ksb;
        // PKCS11 stores live on a token, so no file is opened and ksPath is ignored. The match
        // ignores case, so "pkcs11" also works.
        if (type.toUpperCase().startsWith("PKCS11")) {
            ksb = KeyStore.Builder.newInstance(type, provider, new KeyStore.PasswordProtection(ksPwd));
        } else {
            // The builder loads the file inside getKeyStore and reports load failures as
            // KeyStoreException.
            ksb = KeyStore.Builder.newInstance(type, provider, FileUtilities.createFile(ksPath), new KeyStore.PasswordProtection(ksPwd));
        }
        return ksb.getKeyStore();
    }

    /**
     * Load key store from resources (works also from resources within a jar
     * archive)
     *
     * @param ksPath key store location
     * @param ksPwd key store password in clear text
     * @return key store instance
     * @throws KeyStoreException
     * @throws IOException
     * @throws NoSuchAlgorithmException
     * @throws CertificateException
     */
    public static KeyStore getKeyStoreResource(String ksPath, char[] ksPwd) throws KeyStoreException, IOException, NoSuchAlgorithmException, CertificateException {
        // Looks up the path relative to this class first, then through the context class loader,
        // so resources inside a jar are found.
        KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
        InputStream is = null;
        try {
            is = KeysHelper.class.getResourceAsStream(FileUtilities.sanitisePath(ksPath));
            if (is == null) {
                is = Thread.currentThread().getContextClassLoader().getResourceAsStream(FileUtilities.sanitisePath(ksPath));
            }
            // If neither lookup finds the resource, the stream is null and load creates an empty
            // store instead of failing.
            ks.load(is, ksPwd);
        } finally {
            if (is != null) {
                is.close();
            }
        }

        return ks;
    }

    /**
     * Returns a Private Key from the given KeyStore.
     *
     * @param ks loaded KeyStore instance
     * @param keyName Key name saved in KeyStore
     * @param keyPwd Key password
     * @return PrivateKey instance
     */
    public static PrivateKey getPrivateKey(KeyStore ks, String keyName, char[] keyPwd) throws NoSuchAlgorithmException, UnrecoverableEntryException, KeyStoreException {

        // The key password may differ from the store password.
        KeyStore.Entry ksEntry = ks.getEntry(keyName, new KeyStore.PasswordProtection(keyPwd));

        // The alias must name a private key entry; otherwise the cast or this call throws an
        // unchecked exception.
        return ((KeyStore.PrivateKeyEntry) ksEntry).getPrivateKey();
    }

    /**
     * Returns a Private Key from the given KeyStore location.
     *
     * @param ksPath Key store location
     * @param ksPwd Key store password
     * @param keyName Key name saved in KeyStore
     * @param keyPwd Key password
     * @return PrivateKey instance
     *
     */
    static PrivateKey getPrivateKey(final String ksPath, char[] ksPwd, final String keyName, char[] keyPwd) throws UnrecoverableEntryException, NoSuchAlgorithmException, KeyStoreException, CertificateException {
        // An unreadable file is reported by getKeyStore as KeyStoreException carrying the cause.
        final KeyStore ks = getKeyStore(ksPath, ksPwd);
        return getPrivateKey(ks, keyName, keyPwd);
    }

    /**
     * Extract and return Public Key from KeyStore for the given key name.
     * Note - throws exception for a trusted certificate type entry!
     *
     * @param ks loaded KeyStore instance
     * @param keyName name of key entry in keystore
     * @param keyPwd key password
     * @return Public Key
     */
    public static PublicKey extractPublicKey(KeyStore ks, String keyName, char[] keyPwd) throws KeyStoreException, UnrecoverableEntryException, NoSuchAlgorithmException {
        KeyStore.Entry ksEntry = ks.getEntry(keyName, new KeyStore.PasswordProtection(keyPwd));
        // Only a private key entry passes this cast; a trusted certificate entry throws
        // ClassCastException.
        Certificate cert = ((KeyStore.PrivateKeyEntry) ksEntry).getCertificate();
        return cert.getPublicKey();
    }

    /**
     * Extract and return Public Key from KeyStore for the given key name.
     *
     * @param ks Loaded KeyStore instance containing key entry
     * @param keyName Key name in KeyStore
     * @return Public Key
     *
     */
    public static PublicKey extractPublicKey(KeyStore ks, String keyName) throws KeyStoreException {
        // Needs no password and works for both trusted certificate and private key entries. An
        // unknown alias gives null here, and the call then throws NullPointerException.
        return ks.getCertificate(keyName).getPublicKey();
    }

    /**
     * Extract and return Public Key from the key store at the given location.
     *
     * @param ksPath key store location
     * @param ksPwd key store password
     * @param keyName name of key entry in keystore
     * @param keyPwd key password
     * @return Public Key
     */
    static PublicKey extractPublicKey(final String ksPath, char[] ksPwd, final String keyName, char[] keyPwd) throws KeyStoreException, CertificateException, NoSuchAlgorithmException, UnrecoverableEntryException {
        final KeyStore ks = getKeyStore(ksPath, ksPwd);
        return extractPublicKey(ks, keyName, keyPwd);
    }

    public static Certificate getCertificate(final String ksPath, char[] ksPwd, final String keyName) throws KeyStoreException, CertificateException, NoSuchAlgorithmException {
        final KeyStore ks = getKeyStore(ksPath, ksPwd);
        // Null when the alias has no certificate.
        return ks.getCertificate(keyName);
    }

    public static Certificate loadCertificate(final InputStream x509stream) throws CertificateException {
        final CertificateFactory cf = CertificateFactory.getInstance("X.509");
        // Reads one certificate, DER or PEM, from the stream. The stream is not closed here; the
        // caller owns it.
        return cf.generateCertificate(x509stream);
    }

    public static Certificate loadCertificate(final String x509FilePath) throws CertificateException, IOException {
        // The file is closed even when parsing fails.
        try (final FileInputStream fis = FileUtilities.createFileInputStream(x509FilePath)) {
            return loadCertificate(fis);
        }
    }
}
