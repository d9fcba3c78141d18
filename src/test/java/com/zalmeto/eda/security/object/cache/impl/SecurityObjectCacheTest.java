/*
 * Checks that SecurityObjectCache entries expire and that a background cleaner removes them. Also
 * checks how CacheBuilder turns a system property given in seconds into a cache time in
 * milliseconds, clamped and with a fallback.
 */
package com.zalmeto.eda.security.object.cache.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SecurityObjectCacheTest {

	@Test
	public void entriesExpireAndTheCleanerRemovesThem() throws Exception {
		SecurityObjectCache cache = new SecurityObjectCache("test", 100, 50);
		try {
			cache.put("a", "value");
			assertEquals("value", cache.get("a"));
			// Polls every 20 ms for up to 3 s until the cleaner empties the cache, so the test
			// does not depend on exact timing.
			long end = System.currentTimeMillis() + 3000;
			while (cache.size() > 0 && System.currentTimeMillis() < end) {
				Thread.sleep(20);
			}
			assertNull(cache.get("a"));
			assertEquals(0, cache.size());
		} finally {
			// Stops the cleaner in finally so that its background work ends even if an assertion
			// fails.
			cache.stopCleaner();
		}

		// With both values 0, an entry already reads as absent after 5 ms. It is still counted
		// until it is evicted, so there is no cleaner to remove it.
		SecurityObjectCache noCleaner = new SecurityObjectCache("plain", 0, 0);
		noCleaner.put("b", "value");
		Thread.sleep(5);
		assertNull(noCleaner.get("b"));
		assertEquals(1, noCleaner.size());
		noCleaner.evict("b");
		assertEquals(0, noCleaner.size());
	}

	@Test
	public void cacheTimeComesFromTheSystemPropertyWithinItsBounds() {
		String property = "test.security.cache.seconds";
		try {
			// Unset gives the default of 20000 ms. A value of 5 s becomes 5000, and 3600 s is
			// capped at 60000. A value of -1 gives 0 and turns validity caching off. Text that is
			// not a number falls back to the 7000 passed to defaultCacheTime, which build also
			// uses as its expiration.
			assertEquals(20000, new CacheBuilder("c", property).getObjectCacheTime());
			System.setProperty(property, "5");
			assertEquals(5000, new CacheBuilder("c", property).getObjectCacheTime());
			System.setProperty(property, "3600");
			assertEquals(60000, new CacheBuilder("c", property).getObjectCacheTime());
			System.setProperty(property, "-1");
			CacheBuilder off = new CacheBuilder("c", property);
			assertEquals(0, off.getObjectCacheTime());
			assertFalse(off.isObjectValidityCached());
			System.setProperty(property, "ten");
			CacheBuilder builder = new CacheBuilder("c", property).defaultCacheTime(7000);
			assertEquals(7000, builder.getObjectCacheTime());
			assertTrue(builder.isObjectValidityCached());
			assertEquals(7000, ((SecurityObjectCache) builder.build()).getExpirationTime());
		} finally {
			System.clearProperty(property);
		}
	}
}
