/*
 * Encrypts and decrypts byte streams with DES, and builds DES keys either from supplied bytes or
 * freshly generated. The constructor obtains one cipher for each direction. Each encrypt or
 * decrypt call re-initialises that cipher with the given key before streaming all input through
 * it, so one instance can be used with different keys across calls.
 */
package com.zalmeto.eda.framework.runtime.common.encryption;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class EncryptionManager {

    private Cipher encryptionCipher = null;
    private Cipher decryptionCipher = null;

    /**
     * If either cipher lookup fails, the exception is logged through AExceptionManager and the
     * constructor returns normally, leaving the failed field null.
     */
    public EncryptionManager() {

        try {
            encryptionCipher = Cipher.getInstance("DES");
            decryptionCipher = Cipher.getInstance("DES");
        } catch (Exception e) {
            AExceptionManager.instance().logError(e);
        }
    }

    public OutputStream encrypt(final InputStream istm, final Key key, final OutputStream ostm) throws InvalidKeyException, IOException {

        // Bytes written to cstm will be encrypted
        encryptionCipher.init(Cipher.ENCRYPT_MODE, key);
        final CipherOutputStream costm = new CipherOutputStream(ostm, encryptionCipher);

        // Read in the file
        final byte[] b = new byte[8];
        int i = istm.read(b);
        while (i != -1) {
            costm.write(b, 0, i);
            i = istm.read(b);
        }
        // Closing the cipher stream finishes the cipher, writing any final block, and also closes
        // ostm, so the returned stream is already closed.
        costm.close();
        return ostm;
    }

    public OutputStream decrypt(final InputStream istm, final Key key, final OutputStream ostm) throws InvalidKeyException, IOException {

        // Bytes read from the inputstream will be decrypted
        decryptionCipher.init(Cipher.DECRYPT_MODE, key);
        final CipherInputStream cistm = new CipherInputStream(istm, decryptionCipher);

        // Read in the encrypted bytes
        final byte[] b = new byte[8];
        int i = cistm.read(b);
        while (i != -1) {
            ostm.write(b, 0, i);
            i = cistm.read(b);
        }
        // Only ostm is closed here; the cipher input stream and istm are left open for the caller.
        ostm.close();
        return ostm;
    }

    /**
     * DESKeySpec takes the first 8 bytes of the array and throws InvalidKeyException if fewer are
     * given, for example a 5-byte array.
     */
    public SecretKey generateKey(final byte[] keyDataByteArray) throws NoSuchAlgorithmException, InvalidKeyException, InvalidKeySpecException {

        // Generate a key from a given set of bytes
        final DESKeySpec desKeySpec = new DESKeySpec(keyDataByteArray);
        final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        final SecretKey key = keyFactory.generateSecret(desKeySpec);
        return key;
    }

    public SecretKey generateKey() throws NoSuchAlgorithmException {
        // Get the generator object
        // Generate a 56-bit encryption key
        final KeyGenerator keyGen = KeyGenerator.getInstance("DES");
        final SecretKey key = keyGen.generateKey();
        return key;
    }
}
