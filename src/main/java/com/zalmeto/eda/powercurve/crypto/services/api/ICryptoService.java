/*
 * Declares the keyed encryption and decryption operations of a crypto service. Every operation
 * takes a plugin identifier that selects the cipher, together with either a java.security.Key or
 * key identifiers and key metadata passed as Strings. Data arrives as a String, a byte array or a
 * stream. Encrypting Strings and binary data yields a String, while the stream variants write to
 * an OutputStream or to a destination given as a String. Failures surface as CryptoException, and
 * the void overloads that read an InputStream also declare IOException.
 */
package com.zalmeto.eda.powercurve.crypto.services.api;

import com.zalmeto.eda.powercurve.crypto.ciphers.CryptoException;
import com.zalmeto.eda.powercurve.crypto.ciphers.blocks.api.AbstractEnvelope;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;

public interface ICryptoService {

	/**
	 * This overload and the next both take four arguments. This one receives a Key object
	 * directly, while the next takes the envelope and the key metadata as two Strings.
	 */
	String decryptString(String cipherPluginId, String keyId, Key key, String encryptedText) throws CryptoException;

	/**
	 * The envelope and jwk are both Strings, so swapping them still compiles. Callers must keep
	 * the envelope before jwk here, whereas the encryptString overloads put jwk before the data.
	 */
	String decryptString(String cipherPluginId, String keyId, String envelope, String jwk) throws CryptoException;

	String decryptString(String cipherPluginId, String keyId, String encryptedText) throws CryptoException;

	String decryptString(String cipherPluginId, Key key, final String encryptedText) throws CryptoException;

	/**
	 * This overload takes both key metadata and a Key, with jwk placed before the key. It returns
	 * a String even though its input is binary.
	 */
	String encryptBin(String cipherPluginId, String keyId, String jwk, Key key, byte[] data) throws CryptoException;

	String encryptBin(String cipherPluginId, String keyId, String jwk, byte[] data) throws CryptoException;

	byte[] decryptBin(String cipherPluginId, String keyId, Key key, String envelope) throws CryptoException;

	byte[] decryptBin(String cipherPluginId, String keyId, String envelope, String jwk) throws CryptoException;

	String encryptString(String cipherPluginId, String keyId, Key key, String data) throws CryptoException;

	String encryptString(String cipherPluginId, String keyId, String jwk, Key key, String data) throws CryptoException;

	String encryptString(String cipherPluginId, String keyId, String jwk, String data) throws CryptoException;

	String encryptString(String cipherPluginId, String keyId, String data) throws CryptoException;

	String encryptStream(String cipherPluginId, String keyId, Key key, InputStream data, OutputStream envelop) throws CryptoException;

	/**
	 * The third string parameter is named kid here. This overload returns a String while writing
	 * to the OutputStream, and it declares no IOException.
	 */
	String encryptStream(String cipherPluginId, String keyId, String kid, InputStream data, OutputStream envelop) throws CryptoException;

	/**
	 * Writes to a destination given as a String rather than a stream. Unlike the two overloads
	 * above, it returns nothing and declares IOException.
	 */
	void encryptStream(String cipherPluginId, String keyId, Key key, InputStream data, String envelop)
			throws CryptoException, IOException;

	/**
	 * Encrypts the data stream using the given plugin and the key identified by {@code keyId}.
	 *
	 * @param cipherPluginId
	 *          plugin identifier
	 * @param keyId
	 *          key identifier
	 * @param jwk
	 *          key meta data
	 * @param data
	 *          data to encrypt in a stream
	 * @param envelop
	 *          the destination of the encrypted data
	 * @throws CryptoException
	 *           if it fails to provide the encrypted data
	 */
	void encryptStream(String cipherPluginId, String keyId, String jwk, InputStream data, String envelop)
			throws CryptoException, IOException;

	/**
	 * Takes an already parsed AbstractEnvelope together with the ciphertext stream.
	 */
	void decryptStream(AbstractEnvelope envelope, String cipherPluginId, String keyId, Key key, InputStream data,
			OutputStream output) throws CryptoException, IOException;

	void decryptStream(AbstractEnvelope envelope, String cipherPluginId, String keyId, String jwk, InputStream data,
			OutputStream output) throws CryptoException, IOException;

	void decryptStream(String cipherPluginId, String keyId, Key key, String jwk, InputStream data, OutputStream output)
			throws CryptoException, IOException;

	/**
	 * The key metadata and alg are adjacent Strings in that order, so arguments placed the wrong
	 * way round are not caught by the compiler.
	 */
	void decryptStream(String cipherPluginId, String keyId, String jwk, String alg, InputStream data,
			OutputStream output) throws CryptoException, IOException;

	/**
	 * Reads the envelope from a String instead of a stream and declares only CryptoException.
	 */
	void decryptStream(String cipherPluginId, String keyId, Key key, String jwk, String envelope, OutputStream output)
			throws CryptoException;

	void decryptStream(String cipherPluginId, String keyId, String envelope, String jwk, String alg, OutputStream output)
			throws CryptoException;

	/**
	 * These last two overloads receive no envelope and no input data, only identifiers, key
	 * material and the output stream.
	 */
	void decryptStream(String cipherPluginId, String keyId, Key key, String jwk, OutputStream output)
			throws CryptoException;

	void decryptStream(String cipherPluginId, String keyId, String jwk, String alg, OutputStream output)
			throws CryptoException;

}
