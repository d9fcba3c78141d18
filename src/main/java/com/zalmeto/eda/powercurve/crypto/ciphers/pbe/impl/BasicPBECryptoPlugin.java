/*
 * Encrypts by building a fresh envelope with a random salt and iteration count, deriving a cipher
 * from the password with those values, and returning the envelope's JSON with the cipher
 * parameters and ciphertext inside. Decryption parses that JSON and rebuilds the cipher from the
 * stored salt, iterations and parameters. Configured values can override the provider and
 * algorithm used for decryption. The text methods wrap the byte methods with UTF-8, and every
 * failure surfaces as a CryptoException with a fixed message.
 */
package com.zalmeto.eda.powercurve.crypto.ciphers.pbe.impl;

import com.zalmeto.eda.powercurve.crypto.ciphers.CryptoException;
import com.zalmeto.eda.powercurve.crypto.ciphers.Envelope;
import com.zalmeto.eda.powercurve.crypto.ciphers.pbe.api.PBECryptoPlugin;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BasicPBECryptoPlugin implements PBECryptoPlugin {

    private final static Logger LOGGER = LoggerFactory.getLogger(BasicPBECryptoPlugin.class);

    private final PBEEnvelopeFactory envFry = new PBEEnvelopeFactory();
    private final PBECipherFactory cipherFry = new PBECipherFactory();

    private String defaultProvider;
    private Map<String, String> algorithms = new HashMap<>();

    /**
     * Reported by getId; a subclass constructor sets it alongside algorithm.
     */
    protected String id = "none";
    protected String algorithm;

    public BasicPBECryptoPlugin() {}

    public BasicPBECryptoPlugin(String algorithm) {
        this.algorithm = algorithm;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getAlgorithm() {
        return algorithm;
    }

    @Override
    public String encryptBin(String provider, String keyId, char[] passphrase, byte[] data) throws CryptoException {
        try {
            PBEEnvelope e = envFry.random(algorithm, provider, keyId);
            Cipher c = cipherFry.createEncipher(algorithm, provider, passphrase, e.getSalt(), e.getIterations());
            // The encoded parameters are stored so decryption can hand the cipher the same values
            // it chose at init.
            e.setCipherParams(c.getParameters().getEncoded());
            e.setData(c.doFinal(data));
            return e.asString();
        }
        catch (Exception ex) {
            LOGGER.error("Encryption failed", ex);
            throw new CryptoException("Encryption failed");
        }
    }

    @Override
    public String encrypt(String provider, String algId, char[] pwd, String plaintext) throws CryptoException {
        return encryptBin(provider, algId, pwd, plaintext.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public byte[] decryptBin(char[] passphrase, String envelopeJson) throws CryptoException {
        try {
            PBEEnvelope e = envFry.blank();
            // Parses the JSON and decodes the Base64 salt, cipher parameters and payload back to
            // bytes before they are read below.
            e.fromString(envelopeJson);
            Cipher c = cipherFry.createDecipher(getDecryptionAlgorithm(e), getDecryptionProvider(e), passphrase, e.getSalt(), e.getIterations(), e.getCipherParams());
            return c.doFinal(e.getData());
        }
        catch (Exception ex) {
            LOGGER.error("Decryption failed", ex);
            throw new CryptoException("Decryption failed");
        }
    }

    @Override
    public String decrypt(char[] passphrase, String envelopeJson) throws CryptoException {
        return new String(decryptBin(passphrase, envelopeJson), StandardCharsets.UTF_8);
    }

    public void setAlgorithms(Map<String, String> algorithms) {
        this.algorithms = algorithms;
    }

    public void setDefaultProvider(String defaultProvider) {
        this.defaultProvider = defaultProvider;
    }

    private String getDecryptionProvider(PBEEnvelope envelope) {
        // A non-empty configured provider wins over the one recorded in the envelope at encryption
        // time.
        if(defaultProvider != null && !defaultProvider.isEmpty()) {
            LOGGER.info(LoggerUtilities.getMessage("Provider used for decryption - {}", defaultProvider));
            return defaultProvider;
        }
        String envelopeProvider = envelope.getProvider();
        LOGGER.info(LoggerUtilities.getMessage("Provider used for decryption - {}", envelopeProvider));
        return envelopeProvider;
    }

    private String getDecryptionAlgorithm(PBEEnvelope envelope) {
        String envelopeAlgorithm = envelope.getParameter(Envelope.Parameter.PARAM_CIPHER_NAME.toString()).toString();
        // Example: if algorithms maps PBEWithHmacSHA256AndAES_128 to another name, that name is
        // used; a missing or empty mapping falls back to the cipher name stored in the envelope.
        String decryptAlgorithm = algorithms.get(envelopeAlgorithm);
        if(decryptAlgorithm != null && !decryptAlgorithm.isEmpty()) {
            LOGGER.info(LoggerUtilities.getMessage("Algorithm used for decryption - {}", decryptAlgorithm));
            return decryptAlgorithm;
        }
        LOGGER.info(LoggerUtilities.getMessage("Algorithm used for decryption - {}", envelopeAlgorithm));
        return envelopeAlgorithm;
    }
}
