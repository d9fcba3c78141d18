/*
 * Serializable holder for separate encryption and decryption keys, with the algorithm and provider
 * names they go with, each exposed through a getter and setter.
 */
package com.zalmeto.eda.crypto.api;

import java.io.Serializable;
import java.security.Key;

public interface CryptoKey extends Serializable {
    Key getEncryptKey();

    void setEncryptKey(Key key);

    Key getDecryptKey();

    void setDecryptKey(Key key);

    String getAlgorithm();

    void setAlgorithm(String algorithm);

    String getProvider();

    void setProvider(String provider);
}
