package com.zalmeto.eda.crypto.api.keystore;

import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.SecretKey;

/**
 * In the implementations shown, a missing key or one with the wrong algorithm gives null, not an
 * exception. Overloads without javaAlgName accept any algorithm.
 */
public interface IKeySource {

    SecretKey getSecretKey(String keyId, String javaAlgName);

    SecretKey getSecretKey(String keyId);

    PrivateKey getPrivateKey(String keyId, String javaAlgName);

    PrivateKey getPrivateKey(String keyId);

    PublicKey getPublicKey(String keyId, String javaAlgName);

    PublicKey getPublicKey(String keyId);

    /**
     * May throw UnsupportedOperationException; KeyProvider relies on this to skip a source.
     */
    char[] getPassphrase(String id);

    String getType();

    String getLocation();

    /**
     * The source may know alternative names of the given algorithm. For
     * example PKCS12 source may understand similar names of SHA256 HMAC:
     * javaAlgorithmName=HMacSHA256, alternate names = [OID=1.2.840.113549.2.9]
     *
     * @param javaAlgName the Java algorithm name
     * @return the array including javaAlgName and all known alternative names
     * that it understands
     */
    String[] getAlgNames(String javaAlgName);

}
