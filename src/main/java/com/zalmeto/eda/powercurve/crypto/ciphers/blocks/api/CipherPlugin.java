package com.zalmeto.eda.powercurve.crypto.ciphers.blocks.api;

import com.zalmeto.eda.powercurve.crypto.ciphers.CryptoException;
import com.zalmeto.eda.powercurve.crypto.ciphers.Envelope;
import com.zalmeto.eda.powercurve.crypto.ciphers.Plugin;

import java.security.Key;

/**
 * Cipher plugins block class 
 * 
 *
 */
public interface CipherPlugin extends Plugin {
		
	// Returns the cipher name/algorithm
	String getCipherName();
	/**
	 * In AbstractCipherPlugin, this is the cipher name up to the first '/'.
	 */
	String getKeyAlgName();

	/**
	 * Key size in bits, for example 128 or 256; it is copied into each new envelope.
	 */
	int getKeySize();

	// Encrypt the clear text using the key passed the function
	String encrypt(String provider, String keyTag, Key key, String clearText) throws CryptoException;
	
	// Decrypt the cipher text using the key passed the function
	String decrypt(String provider, Key key, String ciphertext) throws CryptoException;

    /**
     * Binary variants use the same envelope format, but the payload is raw bytes, not UTF-8 text.
     */
    String encryptBin(String provider, String keyTag, Key key, byte[] clearText) throws CryptoException;
    byte[] decryptBin(String provider, Key key, String ciphertext) throws CryptoException;

    <T extends Envelope> Class<T> getEnvelopeClass();
    /**
     * Returns an instance of getEnvelopeClass() with the plugin id, cipher name and key size
     * already set.
     */
    Envelope createNewEnvelope() throws InstantiationException, IllegalAccessException;
    

}
