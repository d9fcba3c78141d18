package com.zalmeto.eda.crypto.api.keystore;

import javax.crypto.SecretKey;

/**
 * <ul>
 * <li>Reads all required keys from a protected with given password JKS key
 * store.</li>
 * <li>Drops key store in memory</li>
 * <li>Check for all requests is in memory</li>
 * </ul>
 *
 */
public class JKSKeySource extends JCEKSKeySource {

    /**
     * Uses the SUN provider with the JKS type.
     */
    public JKSKeySource(String path, char[] pwd) throws Exception {
        super("SUN", "JKS", path, pwd);
    }

    public JKSKeySource(String provider, String path, char[] pwd) throws Exception {
        super(provider, "JKS", path, pwd);
    }

    /**
     * JKS does not support SecretKeys, so this returns null.
     */
    @Override
    public SecretKey getSecretKey(String keyId, String javaAlgName) {
        // Returns null without reading the store, so KeyProvider goes on to the next source.
        return null;
    }

    /**
     * JKS does not support SecretKeys, so this returns null.
     */
    @Override
    public SecretKey getSecretKey(String keyId) {
        return null;
    }
}
