/*
 * Creates envelopes: blank ones to be filled from JSON, and fresh ones for encryption that carry
 * the cipher name, provider, key id, a random 32-byte salt and a random iteration count drawn from
 * one shared SecureRandom.
 */
package com.zalmeto.eda.powercurve.crypto.ciphers.pbe.impl;

import com.zalmeto.eda.powercurve.crypto.ciphers.Envelope;

import java.security.SecureRandom;

public class PBEEnvelopeFactory {

    private static final SecureRandom RND = new SecureRandom();

    public PBEEnvelope blank() {
        return new PBEEnvelope();
    }

    public PBEEnvelope random(String algName, String provider, String keyId) {
        PBEEnvelope e = new PBEEnvelope();
        e.setParameter(Envelope.Parameter.PARAM_CIPHER_NAME.toString(), algName);
        e.setProvider(provider);
        e.setKeyId(keyId);
        byte[] salt = new byte[32];
        RND.nextBytes(salt);
        e.setSalt(salt);
        // nextInt(100) gives 0..99, so iterations run from 100001 to 199001 in steps of 1000. For
        // example, 0 gives 100001 and 42 gives 142001.
        e.setIterations(1 + 1000 * (100 + RND.nextInt(100)));
        return e;
    }

    /**
     * Same as random, but marks the data disposition EXTERNAL instead of the default INLINE.
     */
    public PBEEnvelope newEnvelopeWithExtDisposition(String algName, String provider, String keyId) {
        PBEEnvelope e = random(algName, provider, keyId);
        e.setDataDisposition(Envelope.DataDisposition.EXTERNAL.name());
        return e;
    }
}
