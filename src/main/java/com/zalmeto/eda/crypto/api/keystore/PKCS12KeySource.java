/*
 * Reads a PKCS12 key store through the JCEKSKeySource lookups and changes two things. getAlgNames
 * adds known alternative names, so a secret key reported under HMAC_SHA256_OID still matches a
 * "HmacSHA256" request. Every public and secret key lookup first logs a warning once per instance
 * when the java.version property starts with "1.7".
 */
package com.zalmeto.eda.crypto.api.keystore;

import java.security.PublicKey;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.SecretKey;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PKCS12KeySource extends JCEKSKeySource {

    private static final Logger LGR = LoggerFactory.getLogger(PKCS12KeySource.class);
    public static final String HMAC_SHA256_OID = "1.2.840.113549.2.9";
    /**
     * Keys are lower-case and trimmed, and getAlgNames normalises each request the same way before
     * looking it up.
     */
    private static final Map<String, String[]> ALT_NAMES = new HashMap<>();

    /**
     * compareAndSet flips this only once, so concurrent callers on the same instance log the
     * warning a single time.
     */
    private final AtomicBoolean NOT_YET_WARNED = new AtomicBoolean(true);

    static {
        ALT_NAMES.put("hmacsha256", new String[]{HMAC_SHA256_OID});
    }

    public PKCS12KeySource(String path, char[] pwd) throws Exception {
        super("SunJSSE", "PKCS12", path, pwd);
    }

    public PKCS12KeySource(String provider, String path, char[] pwd) throws Exception {
        super(provider, "PKCS12", path, pwd);
    }

    @Override
    public String[] getAlgNames(String javaAlgName) {
        // "AES" is not in the map and gives ["AES"]. "HmacSHA256" gives ["HmacSHA256",
        // HMAC_SHA256_OID], with the requested name first and unnormalised.
        if ((javaAlgName == null) || javaAlgName.isEmpty()) {
            return null;
        } else if (!ALT_NAMES.containsKey(javaAlgName.toLowerCase().trim())) {
            return new String[]{javaAlgName};
        }
        String[] altNames = ALT_NAMES.get(javaAlgName.toLowerCase().trim());
        String[] algNames = new String[1 + altNames.length];
        algNames[0] = javaAlgName; // keep the requested name first
        System.arraycopy(altNames, 0, algNames, 1, altNames.length);
        return algNames;
    }

    private boolean isJava7() {
        return System.getProperty("java.version").startsWith("1.7");
    }

    // Warns once per instance about limited PKCS12 support on Java 7
    private void warn() {
        if (isJava7() && NOT_YET_WARNED.compareAndSet(true, false)) {
            LGR.warn("Java 7's PKCS12 key store doesn't provide proper support \n"
                    + "for secret and certificate entries. Even if a key store \n"
                    + "contains such an entry it will not be visible to the KeyStore API.");
        }
    }

    /**
     * PKCS12 key store does not store public keys either (just in certificate
     * objects).
     */
    @Override
    public PublicKey getPublicKey(String keyId) {
        // super.getPublicKey(keyId) calls the two-argument overload, which is overridden here and
        // calls warn again; the flag keeps the warning to one log.
        warn();
        return super.getPublicKey(keyId);
    }

    @Override
    public PublicKey getPublicKey(String keyId, String javaAlgName) {
        warn();
        return super.getPublicKey(keyId, javaAlgName);
    }

    /**
     * PKCS12 key store does not store secret key as the main purpose for this
     * key stores is to hold certificates and private keys.
     */
    @Override
    public SecretKey getSecretKey(String keyId) {
        // As with public keys, the one-argument call dispatches to the overridden two-argument
        // version, so warn runs twice; the flag keeps it to a single log.
        warn();
        return super.getSecretKey(keyId);
    }

    @Override
    public SecretKey getSecretKey(String keyId, String javaAlgName) {
        warn();
        return super.getSecretKey(keyId, javaAlgName);
    }
}
