/*
 * Reads a keystore file and maps each alias to the public key of its certificate, turning any
 * loading failure into an AuthenticationException; two helpers decode Base64 text to bytes or to a
 * string.
 */
package com.zalmeto.eda.enterprise.rest.authentication.util;

import com.zalmeto.eda.enterprise.rest.authentication.core.AuthenticationException;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.PublicKey;
import java.util.Base64;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * Utility class to load keys from keystore.
 * 
 */
public final class KeyStoreUtil {

    private KeyStoreUtil() {
    }

    /**
     * Load public keys from keystore file.
     * 
     * @param keyStorePath - Path to keystore file.
     * @param keyStorePassword - Password to keystore file.
     * @return Public keys by alias.
     * @throws AuthenticationException
     */
    public static Map<String, PublicKey> loadPublicKeys(String keyStorePath, char[] keyStorePassword)
            throws AuthenticationException {
        Map<String, PublicKey> publicKeys = new HashMap<>();
        
        try (InputStream keyStoreData = new FileInputStream(keyStorePath)) {
            // The keystore type is the JVM default, so the file must be in that format for load to
            // succeed.
            final KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(keyStoreData, keyStorePassword);           
            
            Enumeration<String> aliases = keyStore.aliases();
            while (aliases.hasMoreElements()) {
                String alias = aliases.nextElement();
                // An alias with no certificate yields null here, and the resulting exception
                // becomes the AuthenticationException below.
                publicKeys.put(alias, keyStore.getCertificate(alias).getPublicKey());
            }
        } catch (Exception ex) {
            // A missing file, wrong password or unreadable format all end here with the same
            // message.
            throw new AuthenticationException("Unable to load keys");
        }
        
        return publicKeys;
    }
    
    public static String decodeToString(String encoded) {
        // Decoded bytes become text in the platform default charset; malformed Base64 throws
        // IllegalArgumentException.
        return new String(Base64.getDecoder().decode(encoded));
    }
    
    public static byte[] decode(String encoded) {
        return Base64.getDecoder().decode(encoded);
    }
}
