/*
 * Declares password-based encryption and decryption. Nearly every operation comes in a pair: one
 * overload takes a char[] password, and its counterpart omits it. Some encryption overloads also
 * take an iteration count passed as a String. Decryption reads its input from a String, from an
 * InputStream, or from an already parsed AbstractPBEEnvelope.
 */
package com.zalmeto.eda.powercurve.crypto.services.api;

import com.zalmeto.eda.powercurve.crypto.ciphers.CryptoException;
import com.zalmeto.eda.powercurve.crypto.ciphers.pbe.api.AbstractPBEEnvelope;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface IPBECryptoService {

	/**
	 * This overload and the next both take three arguments. The next one replaces the password
	 * with a jwk String and names its last parameter data rather than envelope.
	 */
	String decryptString(String cipherPluginId, char[] password, String envelope) throws CryptoException;

	String decryptString(String cipherPluginId, String jwk, String data) throws CryptoException;

	/**
	 * The two-argument overloads here and below drop either the plugin identifier or the password.
	 * A call is resolved by whether its first argument is a char[] or a String.
	 */
	String decryptString(char[] password, String envelope) throws CryptoException;

	String decryptString(String cipherPluginId, String envelope) throws CryptoException;

	String encryptString(String cipherPluginId, String jwk, char[] password, String data) throws CryptoException;

	String encryptString(String cipherPluginId, String jwk, String data) throws CryptoException;

	/**
	 * Here the data comes before the password and iterations, whereas encryptBin puts iterations
	 * and the password before the data.
	 */
	String encryptString(String cipherPluginId, String jwk, String data, char[] password, String iterations) throws CryptoException;

	String encryptString(String cipherPluginId, String jwk, String data, String iterations) throws CryptoException;

	String encryptBin(String cipherPluginId, String jwk, String iterations, char[] password, byte[] data) throws CryptoException;

	String encryptBin(String cipherPluginId, String jwk, String iterations, byte[] data) throws CryptoException;

	byte[] decryptBin(String cipherPluginId, char[] password, String envelope) throws CryptoException;

	byte[] decryptBin(String cipherPluginId, String jwk, String envelope) throws CryptoException;

	String encryptStream(String cipherPluginId, String jwk, String iterations, char[] password, InputStream data, OutputStream envelope)
			throws CryptoException;

	String encryptStream(String cipherPluginId, String jwk, String iterations, InputStream data, OutputStream envelope)
			throws CryptoException;

	/**
	 * Writes to a destination given as a String and returns nothing. Its password-free counterpart
	 * is declared further down, after the envelope-based decryptors.
	 */
	void encryptStream(String cipherPluginId, String jwk, String iterations, char[] password, InputStream data, String envelope)
			throws CryptoException, IOException;

	/**
	 * Takes an already parsed AbstractPBEEnvelope, so no plugin identifier is passed.
	 */
	void decryptStream(AbstractPBEEnvelope envelope, char[] password, InputStream data, OutputStream output)
			throws CryptoException, IOException;

	void decryptStream(AbstractPBEEnvelope envelope, String jwk, InputStream data, OutputStream output)
			throws CryptoException, IOException;

	void encryptStream(String cipherPluginId, String jwk, String iterations, InputStream data, String envelope)
            throws CryptoException, IOException;

	void decryptStream(String cipherPluginId, char[] password, InputStream data, OutputStream output) throws CryptoException, IOException;

	void decryptStream(String cipherPluginId, String jwk, InputStream data, OutputStream output) throws CryptoException, IOException;

	void decryptStream(String cipherPluginId, char[] password, String envelope, OutputStream output) throws CryptoException;

	void decryptStream(String cipherPluginId, String jwk, String envelope, OutputStream output) throws CryptoException;

	/**
	 * The last two overloads receive no envelope and no input data, only the plugin identifier,
	 * the password or jwk, and the output stream.
	 */
	void decryptStream(String cipherPluginId, char[] password, OutputStream output) throws CryptoException;

	void decryptStream(String cipherPluginId, String jwk, OutputStream output) throws CryptoException;

}
