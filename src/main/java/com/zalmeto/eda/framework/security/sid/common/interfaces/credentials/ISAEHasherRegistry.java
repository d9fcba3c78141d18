package com.zalmeto.eda.framework.security.sid.common.interfaces.credentials;

/**
 * Stored credentials are the string from create: createVersionPrefix(version) followed by the
 * hasher output, for example "SAEHV003@..." for version 3. getVersion reads that prefix back and
 * returns 0 for a null or empty value and -1 when the prefix cannot be parsed. verifyHash takes
 * the version together with the stored string; for versions 0 and below the stored string is the
 * plain password and is compared directly.
 */
public interface ISAEHasherRegistry {

    /**
     * Creates a hash for the given message using the default version
     *
     * @param userName  The salt to be used in hashing.
     * @param pwd The message for which a hash is to be created.
     * @return The hash for the message.
     * @throws HashingException if failure occurs while hashing the given message.
     */
    public String create(String userName, char[] pwd) throws HashingException;

    /**
     * Creates a hash for the given message
     *
     * @param fixedSalt The salt to be used in hashing.
     * @param pwd       The message for which a hash is to be created.
     * @param version   The version of hash to create.
     * @return The hash for the message.
     * @throws HashingException if failure occurs while hashing the given message.
     */
    public String create(String fixedSalt, char[] pwd, int version) throws HashingException;

    /**
     * Creates version prefix based on supplied version
     *
     * @param version of the hash
     * @return e.g. "SAEHV001@"
     */
    public String createVersionPrefix(int version);

    /**
     * Determines version of the supplied hash string.
     * <p>
     * Example for the hash "SAEHV003@+80H1aHH0AIWHKVV22ABJf====": hash version is 3
     *
     * @param hash hash to get version information for
     * @return version or -1 if unknown version or 0 if hash not specified
     */
    public int getVersion(char[] hash);

    /**
     * Tells whether hasher with provided version is supported
     *
     * @param expVersion version to check for hasher
     * @return true if hasher for the expVersion is supported, false otherwise
     */
    public boolean isSupported(int expVersion);

    /**
     * Returns the default hash version
     *
     * @return default version
     */
    public int getDefaultVersion();

    /**
     * Retrieves hasher for requested version
     *
     * @param version of hasher
     * @return hasher of specified version
     * @throws HashingException if no hasher for requested version found
     */
    public ISAEHasher getHasher(int version) throws HashingException;

    /**
     * Hashes the provided credentialPassword using the salt and given version before comparing the result with digest.
     *
     * @param fixedSalt the username as salt to be used in hashing algorithm
     * @param credentialPassword the password for which the hash is to be created
     * @param version hasher version to be used
     * @param digest stored hash (or plain password for version 0 and below) to compare with
     * @return true if the hash of credentialPassword is equal to the digest, false otherwise
     * @throws HashingException if hashing fails or no hasher exists for the version
     */
    public boolean verifyHash(String fixedSalt, char[] credentialPassword, int version, String digest) throws HashingException;
}
