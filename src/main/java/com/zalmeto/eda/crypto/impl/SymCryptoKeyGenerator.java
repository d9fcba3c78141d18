package com.zalmeto.eda.crypto.impl;

import com.zalmeto.eda.crypto.api.CryptoKey;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Symmetric key Generator implementation.
 * 
 */
public class SymCryptoKeyGenerator extends AbstractCryptoKeyGenerator {

    /**
     * Logger.
     */
    private final Logger logger = LoggerFactory.getLogger(SymCryptoKeyGenerator.class);

    /**
     * Set the default parameters for the AES symmetric key generation. 
     */
    private static final AbstractCryptoKeyGenerator[] KEY_PARAMS = {
                                                                    new SymCryptoKeyGenerator(
                                                                            "AES", null, 256),
                                                                    new SymCryptoKeyGenerator(
                                                                            "AES", null, 192),
                                                                    new SymCryptoKeyGenerator(
                                                                            "AES", null, 128),
    };

    /**
     * Default constructor with no particular parameters.
     */
    public SymCryptoKeyGenerator() {
    }

    /**
     * Constructor to set the algorithm to be used for the symmetric key.
     * 
     * @param algorithm to be used for the symmetric key
     * @param provider cryptographic Implementation Provider for the algorithm
     * @param keySize the size of the symmetric key
     */
    public SymCryptoKeyGenerator(final String algorithm, final String provider,
            final int keySize) {
        setAlgorithm(algorithm);
        setProvider(provider);
        setKeyBits(keySize);
    }

    /**
     * {@inheritDoc}
     * 
     * @param keyParams the parameters to be used during key generation
     */
    public CryptoKey generateKey(final AbstractCryptoKeyGenerator keyParams)
            throws GeneralSecurityException {

        String algorithm = keyParams.getAlgorithm();
        String provider = keyParams.getProvider();
        int keySize = keyParams.getKeyBits();

        // checking against the policy file
        int maxKeyLen = Cipher.getMaxAllowedKeyLength(algorithm);
        // getMaxAllowedKeyLength reflects the installed JCE policy. Rejecting here lets the list
        // overload move to a smaller size: under a 128-bit limit, 256 and 192 are both refused and
        // 128 is used.
        if (keySize > maxKeyLen) {
            throw new InvalidKeyException("Key size is greater than maximum allowed key length");
        }

        KeyGenerator keyGen;

        if (provider == null) {
            keyGen = KeyGenerator.getInstance(algorithm);
        } else {
            keyGen = KeyGenerator.getInstance(algorithm, provider);
        }

        // An unsupported size may throw the unchecked InvalidParameterException, which the list
        // overload catches along with GeneralSecurityException.
        keyGen.init(keySize, new SecureRandom());

        SecretKeySpec keySpec = new SecretKeySpec(keyGen.generateKey().getEncoded(),
                algorithm);

        final CryptoKey cryptoKey = new CryptoKeyImpl();
        cryptoKey.setAlgorithm(algorithm);
        cryptoKey.setProvider(provider);
        // The same key fills both slots because symmetric encryption and decryption share one key.
        cryptoKey.setEncryptKey(keySpec);
        cryptoKey.setDecryptKey(keySpec);

        // Reached only on success, so this generator keeps the parameters that worked: after a
        // fallback getKeyBits() reports e.g. 128 instead of 0, and the next generateKey() skips
        // the list.
        setAlgorithm(algorithm);
        setProvider(provider);
        setKeyBits(keySize);
        return cryptoKey;
    }

    /**
     * {@inheritDoc}
     * 
     * @param keyParamsList the set of parameters to be used during key generation
     */
    public CryptoKey generateKey(final AbstractCryptoKeyGenerator[] keyParamsList)
            throws GeneralSecurityException {
        // Entries are tried in order and the first success is returned; an empty array goes
        // straight to the exception below. Other runtime exceptions are not caught and end the
        // loop.
        for (final AbstractCryptoKeyGenerator keyParams : keyParamsList) {
            try {
                return generateKey(keyParams);
            } catch (GeneralSecurityException | InvalidParameterException gse) {
                logWarning(gse, keyParams);
            }
        }
        throw new GeneralSecurityException("Can't create key.");
    }

    /**
     * Generate the key using the algorithm, key length and provider set
     * as attributes of this key generator.
     * In case the algorithm is null or the key length is 0, generate the key
     * with an available set.
     * 
     * {@inheritDoc}
     * 
     * @return a generated symmetric key
     */
    public CryptoKey generateKey() throws GeneralSecurityException {

        // Either field unset selects the AES 256/192/128 list, so a set algorithm with 0 bits is
        // ignored.
        if (getAlgorithm() == null || getKeyBits() == 0) {
            return generateKey(KEY_PARAMS);
        } else {
            return generateKey(this);
        }
    }

    /**
     * Log warning related to the failed key options.
     * 
     * @param ex the failure cause.
     * @param keyParams the key parameters for the failed generation.
     */
    private void logWarning(final Exception ex, final AbstractCryptoKeyGenerator keyParams) {
        // Logged at error level even though a later entry may still succeed.
        logger.error("Can't create key with the specified parameters");
        String message = String.format("* Algorithm %s, Key provider: %s, key bits %d",
                keyParams.getAlgorithm(), keyParams.getProvider(), keyParams.getKeyBits());
        logger.error(message);
        String reason = String.format("* The reason is: %s: %s",
                ex.getClass().getName(), ex.getMessage());
        logger.error(reason);
        logger.error("* Will try again with different key parameters");
    }
}
