/*
 * Binds the basic plugin to the PBEWithHmacSHA256AndAES_128 cipher under the id
 * pbe.hmac.sha256.aes128.
 */
package com.zalmeto.eda.powercurve.crypto.ciphers.pbe.impl;

public class PBECryptoPluginHMACAES128 extends BasicPBECryptoPlugin {
    public PBECryptoPluginHMACAES128() {
        super("PBEWithHmacSHA256AndAES_128");
        this.id = "pbe.hmac.sha256.aes128";
    }
}
