package com.zalmeto.eda.framework.runtime.common.auth;

import com.zalmeto.eda.framework.runtime.common.config.DecisionAgentConfig;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Crypto handling for encrypted reading and writing of character data.
 * <p>
 * The actual algorithms used can be selected in the configuration.
 */
public class CryptoHandler {
	private static final String CIPHER_KEY = "transactions.encryption.cipher";
	private static final String PROVIDER_KEY = "transactions.encryption.provider";
	private static final String KEY_PAIR_KEY = "transactions.encryption.keypair";
	private static final String DEFAULT_CIPHER = "RSA/ECB/OAEPWITHSHA-256ANDMGF1PADDING";
	private static final String DEFAULT_KEY_PAIR = "RSA";

	/**
	 * This decrypts when built by the no-argument constructor and encrypts when built from an
	 * encoded key.
	 */
	private Cipher cryptInternal;
	private Key publicKeyInternal;
	/**
	 * The value is false after any setup failure; cryptInternal may then be null or uninitialised,
	 * and encryptWrite or decryptRead will throw.
	 */
	private boolean successfulInternal;
	
	/**
	 * Initialise all the keys if possible, and decryption.
	 */
	public CryptoHandler() {
		String cipherName = DecisionAgentConfig.instance().getProperty(CIPHER_KEY, DEFAULT_CIPHER);
		String keyPairName = DecisionAgentConfig.instance().getProperty(KEY_PAIR_KEY, DEFAULT_KEY_PAIR);
		
		// initialisation is a wash: either we get decrypter and public key or we get nowt. 
		try {
			cryptInternal = createCipher(cipherName);
			// A fresh key pair is made for each instance. Data encrypted to getPublicKey() can
			// only be decrypted by this same instance.
			KeyPairGenerator pairGenerator = KeyPairGenerator.getInstance(keyPairName);
			KeyPair pair = pairGenerator.generateKeyPair();
			publicKeyInternal = pair.getPublic();
			cryptInternal.init(Cipher.DECRYPT_MODE, pair.getPrivate());
			successfulInternal = true;
		} catch (NoSuchAlgorithmException e) {
			System.err.println("No " + cipherName + " provider - encryption disabled");
		} catch (NoSuchPaddingException e) {
			System.err.println("No such padding " + cipherName + " - encryption disabled");
		} catch (NoSuchProviderException e) {
			System.err.println("Invalid provider " + e.getMessage());
		} catch (InvalidKeyException e) {
			System.err.println("Invalid key " + keyPairName + " used.");
		} catch (Exception e) {
			System.err.println("Encryption setup failed - encryption disabled");
		}
	}

	/**
	 * Initialise an array of bytes as the encodedKey for the encryption key.
	 * @param encodedKey X.509 encoded public key
	 */
	public CryptoHandler(byte [] encodedKey) {
		String cipherName = DecisionAgentConfig.instance().getProperty(CIPHER_KEY, DEFAULT_CIPHER);
		String keyPairName = DecisionAgentConfig.instance().getProperty(KEY_PAIR_KEY, DEFAULT_KEY_PAIR);
		
		// initialisation is a wash: either we get encrypter or we get nowt. 
		try {
			// The cipher and keypair settings must match those of the instance that produced the
			// key, or decryption fails.
			X509EncodedKeySpec keySpec = new X509EncodedKeySpec(encodedKey);
			KeyFactory keyFactory = KeyFactory.getInstance(keyPairName);
			Key publicKey = keyFactory.generatePublic(keySpec);
			cryptInternal = createCipher(cipherName);
			cryptInternal.init(Cipher.ENCRYPT_MODE, publicKey);
			successfulInternal = true;
		} catch (NoSuchAlgorithmException e) {
			System.err.println("No " + cipherName + " provider - encryption disabled");
		} catch (NoSuchPaddingException e) {
			System.err.println("No such padding " + cipherName + " - encryption disabled");
		} catch (NoSuchProviderException e) {
			System.err.println("Invalid provider " + e.getMessage());
		} catch (InvalidKeyException e) {
			System.err.println("Invalid key " + keyPairName + " used.");
		} catch (Exception e) {
			System.err.println("Encryption setup failed - encryption disabled");
		}
	}

	/**
	 * True if the class has successfully set up its cipher.
	 * @return true if setup succeeded.
	 */
	public boolean isSuccessful() {
		return successfulInternal;
	}

	/**
	 * @return an array of bytes returned by the public key or
	 *         an empty array if there is no public key.
	 */
	public byte [] getPublicKey() {
		return publicKeyInternal != null ? publicKeyInternal.getEncoded() : new byte[0];
	}
	
	private static byte [] readByteArray(DataInputStream input) throws IOException {
		// The length prefix is unsigned 16-bit, so a block is at most 65535 bytes; it pairs with
		// writeShort in encryptWrite.
		int size = input.readUnsignedShort();
		byte [] array = new byte[size];
		input.readFully(array);
		return array; 
	}
	
	/**
	 * Write the array out encrypted, prefixed by a short of length.
	 */
	public void encryptWrite(char [] value, DataOutputStream output) throws IOException {
		try {
			byte [] bytes = encodeChars(value);
			// RSA encrypts a single block, so doFinal throws IllegalBlockSizeException if the
			// encoded chars exceed the key's limit.
			bytes = cryptInternal.doFinal(bytes);
			// writeShort keeps only the low 16 bits, so the ciphertext length must stay within
			// 65535 to be read back.
			output.writeShort(bytes.length);
			output.write(bytes);
		} catch (BadPaddingException e) {
			throw new RuntimeException(e.getClass() + ": " + e.getMessage());
		} catch (IllegalBlockSizeException e) {
			throw new RuntimeException(e.getClass() + ": " + e.getMessage());
		}
	}
	
	/**
	 * Read from the stream an encrypted, short-lengthed array and decrypt it to characters.
	 * @throws IOException 
	 * @throws RuntimeException in the event of decryption failure.
	 */
	public char [] decryptRead(DataInputStream input) throws IOException {
		try {
			byte [] bytes = readByteArray(input);
			bytes = cryptInternal.doFinal(bytes);
			return decodeChars(bytes);
		} catch (BadPaddingException e) {
			throw new RuntimeException(e.getClass() + ": " + e.getMessage());
		} catch (IllegalBlockSizeException e) {
			throw new RuntimeException(e.getClass() + ": " + e.getMessage());
		}
	}

	private static byte [] encodeChars(char [] value) {
		// The layout is a 0x7f marker, then each char as two bytes, high byte first. Example: "Ab"
		// gives 7f 00 41 00 62, five bytes.
		byte [] array = new byte[1 + value.length * 2];	// +1 because first byte is 0x7f
	
		int offset = 0;
		int index = 1;
		while (offset < value.length) {
			array[index++] = (byte)(value[offset] >> 8);
			array[index++] = (byte)(value[offset++]);
		}
		array[0] = 0x7f;
		return array;
	}

	private static char [] decodeChars(byte [] array) {
		// The marker byte is skipped unchecked. Example: 5 bytes give (5-1)/2 = 2 chars, and an
		// even length ignores the final byte.
		char [] value = new char[(array.length - 1) / 2];
		int offset = 0;
		int index = 1;
		while (offset < value.length) {
			// The mask stops sign extension of bytes above 0x7f.
			value[offset] = (char)((array[index++] & 0xff) << 8);
			value[offset++] |= (char)(array[index++] & 0xff);
		}
		return value;
	}

	/**
	 * Hexadecimal encode an array of bytes to a 2N character string.
	 * @param bytes input bytes
	 * @return string of lowercase hex chars 
	 */
	public static String hexEncode(byte [] bytes) {
		char [] output = new char[bytes.length * 2];
		
		int offset = 0;
		int index = 0;
		while (index < bytes.length) {
			// Character.forDigit with radix 16 gives lowercase, so 0xAF becomes "af"; the mask
			// undoes sign extension of the shift.
			output[offset++] = Character.forDigit(15 & (bytes[index] >> 4), 16);
			output[offset++] = Character.forDigit(15 & bytes[index++], 16);
		}
		return new String(output);
	}
	
	/**
	 * Hexadecimal decode a string as if by {@link #hexEncode}.
	 * @param string input string
	 * @return reconstituted byte array
	 */
	public static byte [] hexDecode(String string) {
		// An odd length cannot form whole bytes.
		if ((string.length()& 1) == 1)
			throw new IllegalArgumentException("Invalid string length");
		
		char [] value = string.toCharArray();
		byte [] result = new byte[value.length / 2];
		int offset = 0;
		int index = 0;
		
		while (offset < value.length) {
			// Either case decodes, because getNumericValue maps both 'a'-'f' and 'A'-'F' to 10-15.
			result[index] = (byte)(Character.getNumericValue(value[offset++]) << 4);
			result[index++] |= Character.getNumericValue(value[offset++]);
		}
		return result;
	}
	
	private Cipher createCipher(String cipherName) throws NoSuchPaddingException, NoSuchAlgorithmException, NoSuchProviderException {
		// An empty provider setting selects the platform's default provider.
		String providerName = DecisionAgentConfig.instance().getProperty(PROVIDER_KEY, "");
		return providerName.isEmpty() ? Cipher.getInstance(cipherName) : Cipher.getInstance(cipherName, providerName);
	}
}
