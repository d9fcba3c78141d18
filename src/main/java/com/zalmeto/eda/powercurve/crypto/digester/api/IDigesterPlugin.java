package com.zalmeto.eda.powercurve.crypto.digester.api;

/**
 * Plugin contract used by DigesterHelper. getId is compared, ignoring case, against the id read
 * from a stored digest's prolog. initializeDigester is called only for the RANDOM and FIXED ids,
 * right after lookup and before digest or matches. matches receives the whole stored string,
 * prolog included.
 */
public interface IDigesterPlugin {


    /**
     * Return the ID of this digester.
     *
     * @return The ID
     */
    String getId();


    /**
     * Digest the message and return the digest string.
     *
     * @param message The message to be digested
     * @return The digest string
     */
    String digest(String message);


    /**
     * Given a message and a digest, determine if the message matches the digest.
     *
     * @param message The message to check
     * @param digest  The digest string
     * @return <code>true</code> if the message matches the digest, <code>false</code> otherwise
     */
    boolean matches(String message, String digest);

    /**
     * Return the {@link IDigesterEnvelope} class used by this digester.
     *
     * @return The IDigesterEnvelope class
     */
    <T extends IDigesterEnvelope> Class<T> getEnvelopeClass();

    /**
     * Create a new IDigesterEnvelope for the given iterations, algorithm and salt size.
     *
     * @param iteration The number of digest iterations.
     * @param algorithm The digest algorithm
     * @param saltSize  The salt size in bytes.
     * @return The {@link IDigesterEnvelope}
     * @throws InstantiationException    if the {@link Class} represents an abstract class, an interface, an array class, a primitive type,
     *                                   or void; or if the class has no nullary constructor; or if the instantiation fails for some other reason.
     * @throws IllegalAccessException    if the class or its nullary constructor is not accessible.
     */
    IDigesterEnvelope createNewEnvelope(int iteration, String algorithm, int saltSize) throws InstantiationException, IllegalAccessException;


    /**
     *
     * This method is used for initializing digester with configurations.
     *
     * @param iterations The number of digest iterations.
     * @param algorithm The digest algorithm
     * @param saltSizeBytes The salt size in bytes.
     */
    void initializeDigester(int iterations, String algorithm, int saltSizeBytes);
}
