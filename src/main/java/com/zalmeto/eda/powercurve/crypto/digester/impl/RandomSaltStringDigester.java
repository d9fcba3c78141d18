/*
 * Digests strings with a fresh random salt and wraps each result in a DigesterEnvelope rendered as
 * JSON. initializeDigester must run first: it configures the inherited stringDigester and keeps
 * iterations, algorithm and salt size in fields that getDigesterEnvelope passes to
 * createNewEnvelope. matches parses the JSON back and hands the inner payload to the inherited
 * check. Both digest and matches log any exception and return an empty string or false instead of
 * throwing.
 */
package com.zalmeto.eda.powercurve.crypto.digester.impl;

import com.zalmeto.eda.powercurve.crypto.digester.api.AbstractDigesterPlugin;
import com.zalmeto.eda.powercurve.crypto.digester.api.DigesterConstants;
import com.zalmeto.eda.powercurve.crypto.digester.api.IDigesterPlugin;
import com.zalmeto.eda.security.util.LoggerUtilities;

import org.jasypt.salt.RandomSaltGenerator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Simple PBE digester using a random salt.
 * 
 */
public class RandomSaltStringDigester extends AbstractDigesterPlugin implements IDigesterPlugin {

    private static final Logger LOGGER = LoggerFactory.getLogger(RandomSaltStringDigester.class);

    /**
     * Remain 0 or null until initializeDigester runs, and every envelope is built from them.
     */
    private int iterations;
    private String algorithm;
    private int saltSizeByte;

    @Override
    public void initializeDigester(final int iteration, final String algorithm, final int saltSize) {

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(LoggerUtilities.getMessage("initializeDigester"));
        }
        this.iterations = iteration;
        this.algorithm = algorithm;
        this.saltSizeByte = saltSize;
        stringDigester.setIterations(iteration);
        stringDigester.setAlgorithm(algorithm);
        stringDigester.setSaltSizeBytes(saltSize);
        // A new random salt on each digest means two digests of the same input normally differ.
        stringDigester.setSaltGenerator(new RandomSaltGenerator());
    }

    @Override
    public String getId() {

        return DigesterConstants.PluginIds.RANDOM.toString();
    }

    @Override
    public String digest(final String toBeDigested) {

        // Stays empty when building the envelope, digesting or serialising throws.
        String digestedMessage = "";
        try {

            final DigesterEnvelope envelope = getDigesterEnvelope();
            envelope.setPayload(super.digest(toBeDigested));
            // The prolog constant goes into the JSON text.
            digestedMessage = envelope.toJSON(DigesterConstants.EnvelopeLog.PROLOG_RANDOM.toString());

        } catch (final Exception e) {

            LOGGER.error(LoggerUtilities.getMessage("Unable to digest message."), e);
        }

        return digestedMessage;

    }

    @Override
    public boolean matches(final String toBeMatched, final String digest) {

        // Any failure, including malformed JSON in the digest, yields false, the same as a
        // mismatch.
        boolean result = false;
        try {
            final DigesterEnvelope envelope = getDigesterEnvelope();
            // Fills the fresh envelope from the stored text, so getPayload returns the inner
            // digest.
            envelope.fromJSON(digest);
            result = super.matches(toBeMatched, envelope.getPayload());

        } catch (final Exception e) {

            LOGGER.error(LoggerUtilities.getMessage("Unable to matches message."), e);
        }
        return result;
    }

    /**
     * Builds a new envelope on every call, so digest and matches share no envelope state, and the
     * checked exceptions reach their catch blocks.
     */
    private DigesterEnvelope getDigesterEnvelope() throws IllegalAccessException, InstantiationException {

        return (DigesterEnvelope) createNewEnvelope(iterations, algorithm, saltSizeByte);
    }
}
