package com.zalmeto.eda.framework.security.sid.common.interfaces.credentials;

import aQute.bnd.annotation.ConsumerType;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.ServiceLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stored hashes look like "SAEHV003@" followed by the hasher output; version 0 or below means the
 * stored value is the plain password.
 */
@ConsumerType
public abstract class AbstractSAEHasherRegistry implements ISAEHasherRegistry {

    private static final Logger LGR = LoggerFactory.getLogger(AbstractSAEHasherRegistry.class);
    /**
     * Used by create(userName, pwd) and getDefaultVersion, so a ServiceLoader provider reporting
     * version 3 has to exist.
     */
    public static final int HASH_VERSION = 3; // default implementation

    /*
    Hash version prefix which is added in front of the hash string to recognize the format version. 
    Version prefix format: "SAEHV001@" - 001 is a version number.
     */
    public static final String VERSION_PREFIX_START = "SAEHV";
    public static final String VERSION_PREFIX_END = "@";
    public static final DecimalFormat VERSION_PREFIX_FORMAT = new DecimalFormat(VERSION_PREFIX_START + "000" + VERSION_PREFIX_END);

    static {
        VERSION_PREFIX_FORMAT.setGroupingUsed(false);
        // Exactly three digits: 7 gives "SAEHV007@"; above 999 the high digits are dropped, so
        // 1234 gives "SAEHV234@".
        VERSION_PREFIX_FORMAT.setMaximumIntegerDigits(3);
        VERSION_PREFIX_FORMAT.setMinimumIntegerDigits(3);
    }

    @Override
    public String create(String userName, char[] pwd) throws HashingException {
        return create(userName, pwd, HASH_VERSION);
    }

    @Override
    public String create(String fixedSalt, char[] pwd, int version) throws HashingException {
        ISAEHasher hasher = this.getHasher(version);
        char[] content = hasher.prepareMessage(fixedSalt, pwd);
        // The prefix is always added here, whatever isPrefixRequired says, so hashes from create
        // always carry it.
        return createVersionPrefix(version) + hasher.getHash(content);
    }

    /**
     * Creates version prefix based on supplied version
     *
     * @param version of the hash
     * @return e.g. "SAEHV001@"
     */
    @Override
    public String createVersionPrefix(int version) {
        // The sign is dropped: -3 formats as "SAEHV003@".
        synchronized (VERSION_PREFIX_FORMAT) {
            return VERSION_PREFIX_FORMAT.format(Math.abs(version));
        }
    }

    /**
     * Determines version of the supplied hash string.
     * <p>
     * Example for the hash "SAEHV003@+80H1aHH0AIWHKVV22ABJf====": hash version is 3
     *
     * @param hash hash to get version information for
     * @return version or -1 if unknown version or 0 if hash not specified
     */
    @Override
    public int getVersion(char[] hash) {
        if ((hash == null) || (hash.length == 0)) {
            return 0; //if no password specified it is version 0 (no hashing)
        }

        try {
            int posEnd = this.getNumberLength(hash);
            // The search starts after "SAEHV", so a found '@' is at index 5 or later; this check
            // only catches the not-found -1.
            if (posEnd <= 1) {
                return -1; // version not found
            }
            return this.getHashVersion(hash, posEnd);
        } catch (Exception e) {
            LGR.error("AbstractSAEHasherRegistry.getVersion() failed ", e);
            return -1;
        }
    }

    private int getHashVersion(char[] hash, int posEnd) {
        char[] beginning = Arrays.copyOf(hash, VERSION_PREFIX_START.length());
        if (!Arrays.equals(VERSION_PREFIX_START.toCharArray(), beginning)) {
            throw new IllegalArgumentException();
        }
        int posStart = VERSION_PREFIX_START.length();
        char[] versionChars = Arrays.copyOfRange(hash, posStart, posEnd);
        // parseInt accepts any length and a sign: "SAEHV0042@" yields 42, while "SAEHV@" throws
        // and ends up as -1 with an error log.
        return Integer.parseInt(new String(versionChars));
    }

    private int getNumberLength(char[] hash) {
        int pos = VERSION_PREFIX_START.length(); //search for version end marker from "SAEHV" onwards
        return this.findFirstOccurrence(hash, pos, VERSION_PREFIX_END.charAt(0));
    }

    private int findFirstOccurrence(char[] sourceArray, int from, char matchChar) {
        for (int i = from; i < sourceArray.length; i++) {
            if (sourceArray[i] == matchChar) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Tells whether hasher with provided version exists and supported
     *
     * @param expVersion version to check for hasher
     * @return true if one of the scanned service providers of ISAEHasher class supports provided version
     */
    @Override
    public boolean isSupported(int expVersion) {
        try {
            getHasher(expVersion);
            return true;
        } catch (HashingException ex) {
            // Every unsupported version is logged at error level, even though this only answers a
            // yes/no question.
            LGR.error("AbstractSAEHasherRegistry.isSupported() failed ", ex);
            return false;
        }
    }

    @Override
    public synchronized ISAEHasher getHasher(int version) throws HashingException {
        // A fresh ServiceLoader rescans providers and creates new hasher instances on each call,
        // so properties set on an earlier returned hasher are not kept; the first provider with a
        // matching version wins.
        ServiceLoader<ISAEHasher> ldr = ServiceLoader.load(ISAEHasher.class);
        for (ISAEHasher hasher : ldr) {
            if (version == hasher.getHashVersion()) {
                return hasher;
            }
        }
        throw new HashingException("Unsupported algorithm version: " + version);
    }

    @Override
    public int getDefaultVersion() {
        return HASH_VERSION;
    }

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
    @Override
    public boolean verifyHash(String fixedSalt, char[] credentialPassword, int version, String digest) throws HashingException {
        char[] content = null;

        if (version > 0) {
            // get appropriate hasher
            ISAEHasher hasher = this.getHasher(version);
            // calculate content to be hashed
            content = hasher.prepareMessage(fixedSalt, credentialPassword);
            if (!hasher.isPrefixRequired()) {
                String versionPrefix = createVersionPrefix(version);
                // Drops the first nine characters without checking them; a digest shorter than the
                // prefix throws StringIndexOutOfBoundsException.
                digest = digest.substring(versionPrefix.length(), digest.length());
            } else {
                // Content becomes the full prefixed hash, as create would produce it, and is
                // passed on with the unstripped digest.
                content = (createVersionPrefix(version) + hasher.getHash(content)).toCharArray();
            }
            // verify hash
            return hasher.verifyHash(content, digest);
        } else {
            // only specific case we handle here - no hashing performed, just plain text comparison
            content = credentialPassword;
            // For version 0 and below the digest holds the plain password; a null digest throws
            // NullPointerException.
            return Arrays.equals(content, digest.toCharArray());
        }

    }

}
