package com.zalmeto.eda.powercurve.crypto.ciphers.blocks.impl;

import com.zalmeto.eda.powercurve.crypto.ciphers.CryptoException;
import com.zalmeto.eda.powercurve.crypto.ciphers.Envelope;
import com.zalmeto.eda.powercurve.crypto.ciphers.blocks.api.AbstractCipherPlugin;

import java.nio.charset.Charset;
import java.security.Key;

import javax.crypto.Cipher;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Plugin for AES' 128 bit cryptographic functionality
 */
public class CipherPluginAES128 extends AbstractCipherPlugin {

	private static final Logger LOGGER = LoggerFactory.getLogger(CipherPluginAES128.class);

	private final AESCipherFactory cipherFry;
	
	/*
	 * The constructor initialize cipherFry class to instantiate the encryption
	 * object
	 */
	public CipherPluginAES128() {
		super();
		cipherFry = new AESCipherFactory();
		// The 256-bit subclass reuses this cipher name; keySize only records the intended size,
		// while the Key object passed in sets the actual AES strength.
		cipherName = "AES/CBC/PKCS5Padding";
		id = "aes.cbc.pkcs5.128";
        keySize = 128;
	}

	/**
	 * Encrypts data item
	 * 
	 * @param value
	 *            String data item
	 * @param key
	 *            Key to be used by the cipher
	 * @return String encrypted output
	 * @throws CryptoException
	 *             If an exception is triggered during the process
	 */

    @Override
	public String encrypt(String provider, String keyTag, Key key, String value) throws CryptoException {
		try {
			// The encipher is created first so its generated IV exists before the envelope is
			// filled.
			Cipher cipher = cipherFry.createEncipher(key, getCipherName(), provider);
			AESEnvelope envelope = (AESEnvelope)createNewEnvelope();
			envelope.setInVec(cipher.getIV());
			// The text is encoded as UTF-8, and decrypt decodes it with UTF-8, so the two must
			// agree.
			envelope.setParameter(Envelope.Parameter.PARAM_PAYLOAD.toString(), cipher.doFinal(value.getBytes(Charset.forName("UTF-8"))));
            envelope.setKeyTag(keyTag);

            // The IV and payload are byte arrays here; on the reading side fromEnvelope
            // Base64-decodes them back.
            return envelope.asString();

		} catch (Exception ex) {
            // Any failure, including a null value or key, becomes a CryptoException with a fixed
            // message; the cause is only logged.
            throw logAndThrowEncryptionFailed(ex);
        }
	}

	/**
	 * Decrypts data item
	 * 
	 * @param envelopeText
	 *            String representing the envelope
	 * @param key
	 *            Key to be used by the cipher
	 * @return String clear text
	 * @throws CryptoException
	 *             If an exception is triggered during the process
	 */
    @Override
	public String decrypt(String provider, Key key, String envelopeText) throws CryptoException {
		try {
			// A fresh envelope of this plugin's class, because fromEnvelope copies data only when
			// the parsed class matches.
			AESEnvelope e = (AESEnvelope) super.createNewEnvelope();
            e.fromEnvelope(envelopeText);

			// The cipher name comes from this plugin and the IV from the envelope.
			Cipher cipher = cipherFry.createDecipher(key, e.getInVec(), getCipherName(), provider);
			byte[] out = cipher.doFinal((byte[])e.getParameter(Envelope.Parameter.PARAM_PAYLOAD.toString()));
			return new String(out, "UTF-8");
		} catch (Exception ex) {
            throw logAndThrowDecryptionFailed(ex);
        }
	}

    /**
     * Encrypts binary data item
     * @param keyTag Key identifier
     * @param key Key to be used in encryption
     * @param clearText byte[] binary data to be encrypted
     * @return String representing the encrypted Envelope
     * @throws CryptoException If an exception is triggered during the process
     */
	@Override
	public String encryptBin(String provider, String keyTag, Key key, byte[] clearText) throws CryptoException {
        try {
            Cipher cipher = cipherFry.createEncipher(key, getCipherName(), provider);

            AESEnvelope envelope = (AESEnvelope) super.createNewEnvelope();
            envelope.setInVec(cipher.getIV());
            envelope.setParameter(Envelope.Parameter.PARAM_PAYLOAD.toString(), cipher.doFinal(clearText));
            // createNewEnvelope already set the cipher name and key size; these puts write the
            // same values again.
            envelope.setParameter(Envelope.Parameter.PARAM_CIPHER_NAME.toString(), getCipherName());
            envelope.setParameter(Envelope.Parameter.PARAM_KEY_TAG.toString(), keyTag);
            envelope.setParameter("eda.keySize", getKeySize());
            return envelope.asString();

        } catch (Exception ex) {
            throw logAndThrowEncryptionFailed(ex);
        }
	}

	/**
	 * Decrypts binary data item
	 * @param envelopeText String representing the envelope
	 * @param key Key to be used in decryption
	 * @return byte[] decrypted data
	 * @throws CryptoException If an exception is triggered during the process
	 */
    @Override
	public byte[] decryptBin(String provider, Key key, String envelopeText) throws CryptoException {
        try {
			// A plain AESEnvelope is enough, because fromEnvelope replaces its disposition, plugin
			// id and parameters.
			AESEnvelope e = new AESEnvelope();
            e.fromEnvelope(envelopeText);

            Cipher cipher = cipherFry.createDecipher(key, e.getInVec(), getCipherName(), provider);
			return cipher.doFinal((byte[]) e.getParameter(Envelope.Parameter.PARAM_PAYLOAD.toString()));
        } catch (Exception ex) {
			throw logAndThrowDecryptionFailed(ex);
		}
	}

	/**
	 * Returns reference to the envelope class associated with the cipher plugin
	 * @return reference to the class object
	 */
    @Override
    public <T extends Envelope> Class<T> getEnvelopeClass() {
        // Unchecked cast: callers choose T, but the class returned is always AESEnvelope.
        return (Class<T>) (Class) AESEnvelope.class;
	}

	

	/**
	 * Returns instead of throwing so callers can write "throw"; the message callers see never
	 * includes the cause.
	 */
	private CryptoException logAndThrowEncryptionFailed(Exception ex) {
        LOGGER.error("Encryption failed", ex);
        return new CryptoException("Encryption failed");
    }

    private CryptoException logAndThrowDecryptionFailed(Exception ex) {
        LOGGER.error("Decryption failed", ex);
        return new CryptoException("Decryption failed");
    }

}
