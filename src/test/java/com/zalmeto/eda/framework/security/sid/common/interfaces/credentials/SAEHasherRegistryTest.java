/*
 * Hashes and verifies passwords through a registry whose hashers come from the service
 * registration in the test resources. Each stored hash starts with a version prefix, and the
 * registry uses it to pick the hasher. Both hashers below build the message from `prepareMessage`;
 * the version 4 hasher differs in how it verifies and in requiring the prefix. The tests cover
 * creation, verification by version, version parsing and the error for a version without a hasher.
 */
package com.zalmeto.eda.framework.security.sid.common.interfaces.credentials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.junit.Test;

/**
 * The registry with hashers handed in by the host through META-INF/services (see the test
 * resources): version 3 hashes salt:password with SHA-256 and is verified without the prefix,
 * version 4 is verified with it.
 */
public class SAEHasherRegistryTest {

	/** Host-side hasher, version 3. */
	public static class Sha256Hasher extends AbstractHasher {
		/**
		 * Returns the lowercase hex of the SHA-256 digest of the UTF-8 bytes, which is 64
		 * characters for the 32-byte digest.
		 */
		@Override
		public String getHash(char[] message) throws HashingException {
			try {
				MessageDigest md = MessageDigest.getInstance("SHA-256");
				return toHex(md.digest(new String(message).getBytes(StandardCharsets.UTF_8)));
			} catch (NoSuchAlgorithmException e) {
				throw new HashingException(e);
			}
		}

		@Override
		public int getHashVersion() {
			return 3;
		}

		@Override
		public boolean verifyHash(char[] message, String hash) throws HashingException {
			// Verification recomputes the hash of the prepared message and compares strings, so
			// any change in salt or password fails.
			return getHash(message).equals(hash);
		}

		@Override
		public boolean isPrefixRequired() {
			return false;
		}

		@Override
		public char[] prepareMessage(String fixedSalt, char[] password) {
			// The first argument of `create` and `verifyHash` becomes the salt, which is why
			// verifying as bob fails against alice's hash.
			return (fixedSalt + ":" + new String(password)).toCharArray();
		}
	}

	/** Host-side hasher, version 4: compares whole prefixed hashes. */
	public static class PrefixedSha256Hasher extends Sha256Hasher {
		@Override
		public int getHashVersion() {
			return 4;
		}

		@Override
		public boolean verifyHash(char[] message, String hash) {
			// Compares the message text with the whole hash, so the registry must hand in the
			// prefixed form it rebuilt.
			return new String(message).equals(hash);
		}

		@Override
		public boolean isPrefixRequired() {
			return true;
		}
	}

	/**
	 * An empty anonymous subclass; all hashers come from the service registration.
	 */
	private final ISAEHasherRegistry registry = new AbstractSAEHasherRegistry() {
	};

	@Test
	public void hashAndVerifyAPasswordByVersion() throws Exception {
		String hash = registry.create("alice", "secret".toCharArray());
		assertTrue(hash, hash.startsWith("SAEHV003@"));
		// 9 characters of prefix `SAEHV003@` plus 64 hex characters gives 73.
		assertEquals(9 + 64, hash.length());
		assertEquals(3, registry.getVersion(hash.toCharArray()));
		assertTrue(registry.verifyHash("alice", "secret".toCharArray(), 3, hash));
		assertFalse(registry.verifyHash("alice", "Secret".toCharArray(), 3, hash));
		assertFalse(registry.verifyHash("bob", "secret".toCharArray(), 3, hash));

		String prefixed = registry.create("alice", "secret".toCharArray(), 4);
		assertTrue(prefixed.startsWith("SAEHV004@"));
		assertTrue(registry.verifyHash("alice", "secret".toCharArray(), 4, prefixed));

		// Version 0 compares the password with the stored value as it is.
		assertTrue(registry.verifyHash("alice", "plain".toCharArray(), 0, "plain"));
	}

	@Test
	public void versionsAndUnsupportedHashers() {
		// Empty input reads as version 0, text without a prefix as -1, and a prefix without digits
		// (`SAEHV@x`) also as -1.
		assertEquals(0, registry.getVersion(new char[0]));
		assertEquals(-1, registry.getVersion("no prefix".toCharArray()));
		assertEquals(-1, registry.getVersion("SAEHV@x".toCharArray()));
		// The version number is zero-padded to three digits.
		assertEquals("SAEHV007@", registry.createVersionPrefix(7));
		assertEquals(3, registry.getDefaultVersion());
		assertTrue(registry.isSupported(4));
		assertFalse(registry.isSupported(5));
		try {
			registry.create("alice", "secret".toCharArray(), 5);
			fail("version 5 has no hasher");
		} catch (HashingException e) {
			assertEquals("Unsupported algorithm version: 5", e.getMessage());
		}
	}
}
