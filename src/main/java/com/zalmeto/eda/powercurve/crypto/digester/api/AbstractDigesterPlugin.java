/*
 * Supplies the shared behaviour for digester plugins: digest and matches delegate to one Jasypt
 * StandardStringDigester per plugin, and createNewEnvelope builds an envelope whose plugin id is
 * derived from its own settings.
 */
package com.zalmeto.eda.powercurve.crypto.digester.api;

import static com.zalmeto.eda.powercurve.crypto.digester.api.DigesterConstants.EnvelopeLog.PROLOG_DELIMITER;

import com.zalmeto.eda.powercurve.crypto.digester.impl.DigesterEnvelope;

import org.jasypt.digest.StandardStringDigester;

public abstract class AbstractDigesterPlugin implements IDigesterPlugin {

    public static final String CONFIG_ALGORITHM = "SHA-256";
    public static final int CONFIG_ITERATIONS_20000 = 20000;
    public static final int CONFIG_ITERATIONS_1000 = 1000;
    public static final int CONFIG_SALT_SIZE_BYTES = 28;

    /**
     * Jasypt fixes a StandardStringDigester's configuration once it is first used, so any setup of
     * this field must come before the first digest or matches call.
     */
    protected StandardStringDigester stringDigester = new StandardStringDigester();

    @Override
    public String digest(String message) {
            return stringDigester.digest(message);
    }

    @Override
    public boolean matches(String message, String digest) {
        return stringDigester.matches(message, digest);
    }

    @Override
    public IDigesterEnvelope createNewEnvelope(int iteration, String algorithm, int saltSize) throws IllegalAccessException, InstantiationException {
        // newInstance needs an accessible no-arg constructor, and the cast requires
        // getEnvelopeClass to return a subclass of AbstractDigesterEnvelope.
        AbstractDigesterEnvelope envelope = (AbstractDigesterEnvelope) getEnvelopeClass().newInstance();
        envelope.setAlgorithm(algorithm);
        envelope.setIterations(iteration);
        envelope.setSaltSizeBytes(saltSize);
        // Must run after the three setters because the id is read back from them.
        envelope.setPluginId(generateDigesterPluginId(envelope));
        return envelope;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends IDigesterEnvelope> Class<T> getEnvelopeClass() {
        return (Class<T>) (Class) DigesterEnvelope.class;
    }

    private String generateDigesterPluginId(AbstractDigesterEnvelope envelope) {
        // For "SHA-256", 20000 and 28 this gives "sha-256.20000.28", without the "random." or
        // "fixed." prefix seen in PluginIds; a null algorithm throws NullPointerException here.
        return envelope.getAlgorithm().toLowerCase() +
                PROLOG_DELIMITER + envelope.getIterations() +
                PROLOG_DELIMITER + envelope.getSaltSizeBytes();
    }
}
