/*
 * Configures the inherited stringDigester with the caller's iterations, algorithm and salt size
 * but a constant salt, so the same input under the same settings yields the same digest each time.
 * getId reports the FIXED plugin id.
 */
package com.zalmeto.eda.powercurve.crypto.digester.impl;

import com.zalmeto.eda.powercurve.crypto.digester.api.AbstractDigesterPlugin;
import com.zalmeto.eda.powercurve.crypto.digester.api.DigesterConstants;
import com.zalmeto.eda.security.util.LoggerUtilities;

import org.jasypt.salt.StringFixedSaltGenerator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Simple PBE digester with a fixed salt.
 * 
 */
@SuppressWarnings("squid:S1192")
public class FixedSaltStringDigester extends AbstractDigesterPlugin {

    private static final Logger LOGGER = LoggerFactory.getLogger(RandomSaltStringDigester.class);

    @Override
    public void initializeDigester(final int iteration, final String algorithm, final int saltSize) {

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(LoggerUtilities.getMessage("initializeDigester"));
        }
        // The salt text is built into the code, so every instance uses the same salt regardless of
        // the saltSize passed in.
        final StringFixedSaltGenerator fixedStringSaltGenerator = new StringFixedSaltGenerator("saltoupassaltlaestlaquestion");
        stringDigester.setIterations(iteration);
        stringDigester.setAlgorithm(algorithm);
        stringDigester.setSaltSizeBytes(saltSize);
        stringDigester.setSaltGenerator(fixedStringSaltGenerator);
    }

    @Override
    public String getId() {

        // Lets callers tell this plugin apart from the RANDOM one.
        return DigesterConstants.PluginIds.FIXED.toString();
    }
}
