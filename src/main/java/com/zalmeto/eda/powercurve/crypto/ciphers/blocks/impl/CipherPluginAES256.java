package com.zalmeto.eda.powercurve.crypto.ciphers.blocks.impl;

public class CipherPluginAES256 extends CipherPluginAES128 {

    /**
     * The constructor sets the plugin id and the 256 bit key size
     */
    public CipherPluginAES256() {
        super();
        // Only the id and key size differ; the cipher name and AES handling come from the parent.
        id = "aes.cbc.pkcs5.256";
        keySize = 256;
    }

}
