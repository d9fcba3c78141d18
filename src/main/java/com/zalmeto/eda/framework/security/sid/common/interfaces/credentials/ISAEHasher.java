package com.zalmeto.eda.framework.security.sid.common.interfaces.credentials;

import aQute.bnd.annotation.ProviderType;

/**
 * Versions run from 1 to 999 to fit the three-digit "SAEHV000@" prefix; 0 and below stand for an
 * unhashed password. The registry picks the first ServiceLoader provider whose getHashVersion
 * matches, calls prepareMessage with the username as fixedSalt before hashing, and strips the
 * prefix from the stored hash before verifyHash when isPrefixRequired is false.
 */
@ProviderType
public interface ISAEHasher {

    /**
     * Minimum hash version.
     */
    public static final int HASH_VERSION_MIN = 1;

    /**
     * Maximum hash version.
     */
    public static final int HASH_VERSION_MAX = 999;

    /**
     * Sets a provided property it could be used later by hasher implementation.
     *
     * @param key   The key of property that has to be set.
     * @param value The value that has to be set.
     */
    public void setProperty(String key, Object value);

    /**
     * Perform hashing of provided message (differs from password, because it may be arranged for sake of the
     * salting-hashing technique used, see {@link #prepareMessage(String, char[])})
     *
     * @param message Message to create hash for.
     * @return Hashed password.
     * @throws HashingException if failure occurs while hashing the given password.
     */
    public String getHash(char[] message) throws HashingException;

    /**
     * Obtains hash version handled by this hasher implementation.
     *
     * @return The version of this hasher.
     */
    public int getHashVersion();

    /**
     * Verify provided hashed message (it differs from password, see {@link #getHash(char[])})
     *
     * @param message content for the hash
     * @param hash    the hash to be compared with
     * @return true if the hash of content exactly equals to the hash
     * @throws HashingException if failure occurs while verifying the hash
     */
    public boolean verifyHash(char[] message, String hash) throws HashingException;

    /**
     * Tells whether hasher needs prefix to be added with hashed message.
     *
     * @return True if hasher needs prefix to be added with hashed message.
     */
    public boolean isPrefixRequired();

    /**
     * Prepares message for the hash.
     *
     * @param fixedSalt Salt to be applied in message.
     * @param password  Password to be applied in message.
     * @return prepared message.
     */
    public char[] prepareMessage(String fixedSalt, char[] password);
}
