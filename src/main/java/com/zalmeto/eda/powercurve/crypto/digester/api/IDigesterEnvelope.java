package com.zalmeto.eda.powercurve.crypto.digester.api;

/**
 * Stores all the properties used to digest the inputString.
 *
 */
public interface IDigesterEnvelope {

    /**
     * 
     * Gets the plugin id for the passed configurations for digesting. The
     * default implementation returns algorithm.iterations.salt size bytes.
     * 
     * @return plugin id
     */
    String getPluginId();

    /**
     * 
     * Gets the iterations count used for digesting.
     * 
     * @return iterations
     */
    int getIterations();

    /**
     * 
     * Gets the algorithm used for digesting.
     * 
     * @return algorithm
     */
    String getAlgorithm();

    /**
     * 
     * Gets the digested string.
     * 
     * @return payload
     */
    String getPayload();

    /**
     * 
     * Gets the bytes for salt while digesting.
     * 
     * @return salt size bytes
     */
    int getSaltSizeBytes();

}
