/*
 * Loads a password-protected key store once, at construction, through KeysHelper, and answers
 * secret, private and public key lookups from that in-memory store. Every lookup first calls
 * getEntry, which checks the alias, fetches the entry and checks its entry class. It then calls
 * isNameMatched to compare the key's algorithm with the names that getAlgNames returns. The store
 * password held in protection is also used as the password of every key entry. Lookup failures are
 * logged and returned as null rather than thrown; only the constructors and getPassphrase throw.
 */
package com.zalmeto.eda.crypto.api.keystore;

import com.zalmeto.eda.security.util.LoggerUtilities;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.SecretKey;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class JCEKSKeySource
 * <ul>
 * <li>Reads all required keys from a protected with given password JCEKS key
 * store.</li>
 * <li>Drops key store in memory.</li>
 * <li>Check for all requests is in memory.</li>
 * </ul>
 */
public class JCEKSKeySource implements IKeySource {

    private final Logger logger = LoggerFactory.getLogger(JCEKSKeySource.class);
    /**
     * Loaded by the constructor and never replaced; subclasses read it directly.
     */
    protected KeyStore ks;
    private String location = null;
    /**
     * The store password, reused as the protection for every private and secret key entry.
     */
    protected KeyStore.PasswordProtection protection;
    /**
     * Acts as a marker for "read certificate entries only". getEntry compares against it with
     * equals, which PasswordProtection does not override, so only this exact instance triggers the
     * skip.
     */
    protected KeyStore.PasswordProtection nullProtection = new KeyStore.PasswordProtection(null);

    public JCEKSKeySource(String provider, String ksType, String path, char[] pwd) throws Exception {
        ks = KeysHelper.getKeyStore(provider, ksType, path, pwd);
        location = path;
        protection = new KeyStore.PasswordProtection(pwd);
    }

    public JCEKSKeySource(String path, char[] pwd) throws Exception {
        this("SunJCE", "JCEKS", path, pwd);
    }

    /**
     * Returns null when the alias is absent, when fetching the entry throws (the exception is
     * logged), when nullProtection is passed for a protected entry, or when the entry has a
     * different class. For example, a secret-key alias requested as a PrivateKeyEntry is logged at
     * debug level and gives null. A KeyStoreException from containsAlias is not caught here; it
     * reaches the caller.
     */
    protected <T extends KeyStore.Entry> T getEntry(String keyId, KeyStore.ProtectionParameter keyProtection, Class<T> clazz) throws KeyStoreException {
        if (!ks.containsAlias(keyId)) {
            // nothing at all for this alias
            return null;
        }
        KeyStore.Entry entry = null;
        try {
            if (ks.isCertificateEntry(keyId)) {
                // certificate entries are read without a protection parameter
                entry = ks.getEntry(keyId, null);
            } else {
                // With the marker protection, a non-certificate entry is never opened, so entry
                // stays null.
                if (!nullProtection.equals(keyProtection)) {
                    entry = ks.getEntry(keyId, keyProtection);
                }
            }
        } catch (Exception ex) {
            logErrorUnexpectedException(ex);
        }

        if (entry == null) {
            return null;
        }
        if (!clazz.isInstance(entry)) {
            logger.debug(LoggerUtilities.getMessage("Key entry not from the expected type; keyId={0} class={1} foundClass={2}",
                    new Object[]{keyId, clazz, entry.getClass()}));
            return null;
        }
        return clazz.cast(entry);
    }

    /**
     * Formats the names as "[a][b]" for log messages; a null array gives an empty string, which
     * stands for "any algorithm".
     */
    private String arrayToString(String... arr) {
        StringBuilder sb = new StringBuilder();
        sb.append("");
        if (arr != null) {
            for (String s : arr) {
                sb.append("[").append(s).append("]");
            }
        }
        return sb.toString();
    }

    /**
     * A null name list means no constraint, so any non-null algorithm matches. Otherwise the match
     * ignores case: ["HmacSHA256"] matches a key reporting "HMACSHA256". A key with a null
     * algorithm never matches.
     */
    private boolean isNameMatched(String foundName, String[] algNames) {
        if (foundName == null) {
            return false;
        }
        if (algNames == null) {
            return true;
        }
        for (String s : algNames) {
            if (s.equalsIgnoreCase(foundName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public SecretKey getSecretKey(String keyId, String javaAlgName) {
        try {
            KeyStore.SecretKeyEntry ke = getEntry(keyId, protection, KeyStore.SecretKeyEntry.class);
            if (ke == null) {
                return null;
            }
            String[] algNames = getAlgNames(javaAlgName);
            if (isNameMatched(ke.getSecretKey().getAlgorithm(), algNames)) {
                logDebugKeyEntryFound(keyId, ke.getSecretKey().getAlgorithm());
                return ke.getSecretKey();
            } else {
                logErrorKeyEntryNotFromExpectedAlg(keyId, algNames, ke.getSecretKey().getAlgorithm());
            }
        } catch (Exception ex) {
            logErrorUnexpectedException(ex);
        }
        return null;
    }

    @Override
    public SecretKey getSecretKey(String keyId) {
        return getSecretKey(keyId, null);
    }

    @Override
    public PrivateKey getPrivateKey(String keyId, String javaAlgName) {
        try {
            KeyStore.PrivateKeyEntry ke = getEntry(keyId, protection, KeyStore.PrivateKeyEntry.class);
            if (ke == null) {
                return null;
            }

            String[] algNames = getAlgNames(javaAlgName);
            if (isNameMatched(ke.getPrivateKey().getAlgorithm(), algNames)) {
                logDebugKeyEntryFound(keyId, ke.getPrivateKey().getAlgorithm());
                return ke.getPrivateKey();
            } else {
                logErrorKeyEntryNotFromExpectedAlg(keyId, algNames, ke.getPrivateKey().getAlgorithm());
            }
        } catch (Exception ex) {
            logErrorUnexpectedException(ex);
        }
        return null;
    }

    @Override
    public PrivateKey getPrivateKey(String keyId) {
        return getPrivateKey(keyId, null);
    }

    @Override
    public PublicKey getPublicKey(String keyId, String javaAlgName) {
        // Trusted certificate entries are tried first. If one exists but its key's algorithm does
        // not match, null is returned at once and no private key entry is consulted. Only when no
        // certificate entry is found does the method read the certificate of a private key entry,
        // which requires the store password.
        PublicKey pk;
        try {
            KeyStore.TrustedCertificateEntry ke = getEntry(keyId, nullProtection, KeyStore.TrustedCertificateEntry.class);
            String[] algNames = getAlgNames(javaAlgName);
            if (ke != null) {
                if (isNameMatched(ke.getTrustedCertificate().getPublicKey().getAlgorithm(), algNames)) {
                    logDebugKeyEntryFound(keyId, ke.getTrustedCertificate().getPublicKey().getAlgorithm());
                    return ke.getTrustedCertificate().getPublicKey();
                } else {
                    logErrorKeyEntryNotFromExpectedAlg(keyId, algNames, ke.getTrustedCertificate().getPublicKey().getAlgorithm());
                    return null;
                }
            }
            // fall back to the certificate of a private key entry
            KeyStore.PrivateKeyEntry pke = getEntry(keyId, protection, KeyStore.PrivateKeyEntry.class);
            if (pke == null) {
                return null;
            }

            if (isNameMatched(pke.getCertificate().getPublicKey().getAlgorithm(), algNames)) {
                pk = pke.getCertificate().getPublicKey();
                logDebugKeyEntryFound(keyId, pke.getCertificate().getPublicKey().getAlgorithm());
                return pk;
            } else {
                logErrorKeyEntryNotFromExpectedAlg(keyId, algNames, pke.getCertificate().getPublicKey().getAlgorithm());
                return null;
            }
        } catch (Exception ex) {
            logErrorUnexpectedException(ex);
            return null;
        }
    }

    private void logErrorKeyEntryNotFromExpectedAlg(String keyId, String[] algNames, String algorithm) {
        logger.error(LoggerUtilities.getMessage("Key entry not from the expected algorithm; keyId={0} alg={1} foundAlg={2}",
                new Object[]{keyId, arrayToString(algNames), algorithm}));
    }

    private void logDebugKeyEntryFound(String keyId, String algorithm) {
        logger.debug(LoggerUtilities.getMessage("Key entry found; location={0} keyId={1} alg={2}",
                new Object[]{getLocation(), keyId, algorithm}));
    }

    @Override
    public PublicKey getPublicKey(String keyId) {
        return getPublicKey(keyId, null);
    }

    @Override
    public String getType() {
        return ks.getType();
    }

    @Override
    public String getLocation() {
        return location;
    }

    @Override
    public String[] getAlgNames(String javaAlgName) {
        // Null or empty means "accept any algorithm" and is returned as null, which isNameMatched
        // treats as a wildcard. Otherwise the only accepted name is the requested one; subclasses
        // may add alternatives.
        if (javaAlgName == null || "".equals(javaAlgName)) {
            return null;
        }
        return new String[]{javaAlgName};
    }

    @Override
    public char[] getPassphrase(String id) {
        // KeyProvider.getPassphrase catches this exception type and moves on to its next source.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    private void logErrorUnexpectedException(Exception ex) {
        logger.error(LoggerUtilities.getMessage("Unexpected exception", new Object[]{ex.getMessage()}), ex);
    }

}
