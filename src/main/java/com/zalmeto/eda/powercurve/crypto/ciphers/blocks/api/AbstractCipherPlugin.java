/*
 * Base for cipher plugins: it holds the id, cipher transformation name and key size, which
 * subclass constructors overwrite, and createNewEnvelope builds the subclass's envelope with those
 * three values stamped in.
 */
package com.zalmeto.eda.powercurve.crypto.ciphers.blocks.api;

import com.zalmeto.eda.powercurve.crypto.ciphers.Envelope;

public abstract class AbstractCipherPlugin implements CipherPlugin {
    protected String id = "none";
    protected String cipherName = "none";
    protected int keySize = 128;

    @Override
    public String getKeyAlgName() {
        String s = getCipherName();
        if (s == null) return null;
        // Keeps the text before the first slash, so "AES/CBC/PKCS5Padding" yields "AES".
        return s.substring(0, s.indexOf('/'));
    }

    /**
     * Get the plugin id
     *
     * @return String
     */
    @Override
    public String getId() {
        return id;
    }

    /**
     * Get the key size
     *
     * @return int
     */
    @Override
    public int getKeySize() {
        return keySize;
    }

    /**
     * Get the cipher name
     *
     * @return String
     */
    @Override
    public String getCipherName() {
        return cipherName;
    }

    @Override
    public Envelope createNewEnvelope() throws InstantiationException, IllegalAccessException {
        // getEnvelopeClass must name an AbstractEnvelope subclass with a no-argument constructor,
        // or this cast or instantiation fails.
        AbstractEnvelope e = (AbstractEnvelope) getEnvelopeClass().newInstance();
        e.setCipherName(cipherName);
        e.setCipherPluginId(id);
        e.setKeySize(keySize);
        return e;
    }

}
