/*
 * Marks the salt, cipher-parameter and payload entries, matched ignoring case, as the parameters
 * that are Base64-decoded into byte arrays after JSON reading.
 */
package com.zalmeto.eda.powercurve.crypto.ciphers.pbe.impl;

import com.zalmeto.eda.powercurve.crypto.ciphers.pbe.api.AbstractPBEEnvelope;

public class PBEEnvelope extends AbstractPBEEnvelope {

    @Override
    public boolean isByteArray(String key) {
        return SALT.equalsIgnoreCase(key) ||
                CIPHER_PARAMS.equalsIgnoreCase(key) ||
                Parameter.PARAM_PAYLOAD.toString().equalsIgnoreCase(key);
    }
}
