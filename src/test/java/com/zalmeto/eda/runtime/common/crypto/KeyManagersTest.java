/*
 * Exercises key generation, storage and use. BaseKeyManager makes an AES key and stores it through
 * a FileKeyManagementManager, a second file manager reads it back, and CryptoUtil encrypts with
 * the first key and decrypts with the one that was read. Further tests cover an RSA pair from
 * AsymGenerateKeyManager, and a key file written with an older CryptoKey class that is migrated on
 * read and rewritten as the current class. The last test has generation fail for an unknown
 * algorithm.
 */
package com.zalmeto.eda.runtime.common.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class KeyManagersTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void generatesStoresAndReadsKeyAndEncryptsWithIt() throws Exception {
		// The key file sits in the per-test temporary folder, so each run starts without one.
		String keyFile = new File(folder.getRoot(), "cryptoKey.key").getPath();
		BaseKeyManager manager = new BaseKeyManager();
		KeyManagementManager store = new FileKeyManagementManager();
		store.setSource(keyFile);
		manager.setKeyManagementManager(store);

		CryptoKey key = manager.generateKey();
		assertEquals("AES", key.getAlgorithm());
		// 32 encoded bytes means generateKey yields a 256-bit AES key here.
		assertEquals(32, key.getEncryptKey().getEncoded().length);
		manager.storeKey(key);

		// A fresh manager on the same path shows that the key comes from the file and not from the
		// writer.
		KeyManagementManager reader = new FileKeyManagementManager();
		reader.setSource(keyFile);
		CryptoKey read = reader.retrieveKey();
		// The decrypt key that was read has the same bytes as the generated encrypt key, so a
		// symmetric key uses one secret for both directions.
		assertArrayEquals(key.getEncryptKey().getEncoded(), read.getDecryptKey().getEncoded());

		byte[] secret = "account 4711".getBytes(StandardCharsets.UTF_8);
		byte[] encrypted = CryptoUtil.encryptBase64(key, secret);
		// The Base64 variant returns ASCII made only of the standard Base64 alphabet and padding.
		assertTrue(new String(encrypted, StandardCharsets.US_ASCII).matches("[A-Za-z0-9+/=]+"));
		assertArrayEquals(secret, CryptoUtil.decryptBase64(read, encrypted));
	}

	@Test
	public void asymmetricKeyEncryptsWithPublicAndDecryptsWithPrivateKey() throws Exception {
		CryptoKey key = new AsymGenerateKeyManager().generateKey();

		assertEquals("RSA", key.getEncryptKey().getAlgorithm());
		// The same CryptoKey both encrypts and decrypts; its encrypt key is RSA.
		byte[] encrypted = CryptoUtil.encrypt(key, "pin".getBytes(StandardCharsets.UTF_8));
		assertEquals("pin", new String(CryptoUtil.decrypt(key, encrypted), StandardCharsets.UTF_8));
	}

	@Test
	public void olderKeyClassIsMigratedWhenRead() throws Exception {
		CryptoKey key = new SymGenerateKeyManager("AES", null, 128).generateKey();
		com.zalmeto.eda.enterprise.crypto.CryptoKey old = new com.zalmeto.eda.enterprise.crypto.CryptoKey();
		old.setAlgorithm(key.getAlgorithm());
		old.setEncryptKey(key.getEncryptKey());
		old.setDecryptKey(key.getDecryptKey());
		File keyFile = folder.newFile("old.key");
		// Serializing the older class writes the legacy file format that retrieveKey has to
		// accept.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(keyFile))) {
			out.writeObject(old);
		}

		FileKeyManagementManager manager = new FileKeyManagementManager();
		manager.setSource(keyFile.getPath());
		CryptoKey migrated = manager.retrieveKey();

		assertEquals("AES", migrated.getAlgorithm());
		assertArrayEquals(key.getEncryptKey().getEncoded(), migrated.getEncryptKey().getEncoded());
		// A second retrieve returns the very same instance, so the key is kept after the first
		// read.
		assertSame(migrated, manager.retrieveKey());
		// Reading the raw file again shows that the migration rewrote it with the current
		// CryptoKey class.
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(keyFile))) {
			assertSame(CryptoKey.class, in.readObject().getClass());
		}
	}

	@Test(expected = GeneralSecurityException.class)
	public void unknownAlgorithmFailsAfterTheFallbacks() throws Exception {
		SymGenerateKeyManager manager = new SymGenerateKeyManager("NOSUCH", null, 128);
		// The manager is passed itself as the only fallback, so every attempt uses NOSUCH and the
		// call ends in GeneralSecurityException.
		manager.generateKey(new AbstractGenerateKeyManager[] {manager});
	}
}
