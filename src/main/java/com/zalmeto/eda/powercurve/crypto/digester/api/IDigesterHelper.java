package com.zalmeto.eda.powercurve.crypto.digester.api;

/**
 * An interface that is responsible for providing a digester based on matching
 * id or by using a default component. It also has separate methods for digest
 * and matching.
 *
 */
public interface IDigesterHelper {

    /**
     * Gets the <code>IDigesterPlugin</code> that has a matching id or null if no
     * matching <code>IDigesterPlugin</code> can be found.
     *
     * @param id The ID is what is used to tag the digest stored with some number
     *           indicating the iterations used in the digest.
     * @return The IDigesterPlugin being requested
     */
    IDigesterPlugin getPluginById(String id);

    /**
     * Takes a plain string and digests it using the default <code>IDigesterPlugin</code>.
     * The digest will be in an envelope that includes enough metadata to know how
     * to perform a <code>matches</code> at a later time.
     * 
     * @param message the message to be digested
     * @return the digest string
     */
    String digest(String message);

    /**
     * Takes a plain string and a stored digest and determines if they match.
     *
     * @param message A plain string that is believed to match the digest
     * @param digest  A digest string
     * @return true if they match
     */
    boolean matches(String message, String digest);

}
