/*
 * Covers three things: validation caching in InternalAuthenticationService, lookup in
 * AuthenticationServiceRegistry, and token cloning together with adapter caching. Services built
 * by internalService share one InMemoryLoginService. A logout there is seen at once by a fresh
 * service, while the first service keeps answering from its cache. The registry matches a token's
 * service type to a registered service. The caching adapter is expected to return the same adapted
 * object for a token until that token's cache is cleared.
 */
package com.zalmeto.eda.security.auth.api.implementation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zalmeto.eda.framework.security.internal.auth.InMemoryLoginService;
import com.zalmeto.eda.framework.security.internal.auth.InternalAuthenticationService;
import com.zalmeto.eda.security.auth.api.exception.EDASecurityException;
import com.zalmeto.eda.security.auth.api.interfaces.IAuthenticationService;
import com.zalmeto.eda.security.auth.api.interfaces.ILightSecurityToken;
import com.zalmeto.eda.security.auth.api.interfaces.ILightSecurityTokenAdapter;
import com.zalmeto.eda.security.auth.api.interfaces.LightSecurityTokenStatus;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class AuthenticationServiceRegistryAndTokenTest {

	/**
	 * Wraps the given login service in a new InternalAuthenticationService, so each call starts
	 * with an empty validation cache but shares the users and sessions.
	 */
	private static InternalAuthenticationService internalService(InMemoryLoginService loginService) {
		InternalAuthenticationService service = new InternalAuthenticationService();
		service.setLoginService(loginService);
		return service;
	}

	@Test
	public void validationResultIsCachedPerSsoToken() throws Exception {
		InMemoryLoginService loginService = new InMemoryLoginService();
		loginService.addUser("t1", "alice", "secret");
		InternalAuthenticationService service = internalService(loginService);

		ILightSecurityToken token = service.login("alice", "secret", "t1");
		assertTrue(service.validate(token));
		// Ends the session directly in the login service. The next line still sees true from the
		// cache, and only a fresh service with an empty cache reports false.
		loginService.logout(token);
		// answered from the validation cache (default 20 s), not from the login service
		assertTrue(service.validate(token));
		assertFalse(internalService(loginService).validate(token));

		// The copy keeps the SSO token of the original, so it is answered from the cache as valid
		// even though its status is UNAUTHENTICATED.
		ILightSecurityToken copy = token.cloneWithoutPassword();
		copy.setStatus(LightSecurityTokenStatus.UNAUTHENTICATED);
		assertTrue(service.validate(copy));
		// A null token gives false rather than an exception.
		assertFalse(service.validate(null));
	}

	@Test
	public void registryFindsTheServiceByTheTokensServiceType() throws Exception {
		InternalAuthenticationService internal = internalService(new InMemoryLoginService());
		AuthenticationServiceRegistry registry = new AuthenticationServiceRegistry();
		// Before any registration there is no default. A single registered internal service
		// becomes the default for type "Internal".
		assertNull(registry.getDefaultAuthenticationService());
		registry.setRegisteredAuthenticationServices(Collections.<IAuthenticationService>singletonList(internal));
		assertSame(internal, registry.getDefaultAuthenticationService());

		LightSecurityToken token = DefaultLightSecurityTokenFactory.getInstance().createLightSecurityToken();
		token.setServiceType("Internal");
		assertSame(internal, registry.getAuthenticationServiceForToken(token));
		token.setServiceType("OpenAM");
		assertNull(registry.getAuthenticationServiceForToken(token));
		// Changing the default type to one with no registered service gives null rather than
		// falling back to the internal service.
		registry.setDefaultServiceType("OpenAM");
		assertNull(registry.getDefaultAuthenticationService());
	}

	@Test
	public void tokenCloneAndCachingAdapter() throws EDASecurityException {
		LightSecurityToken token = new LightSecurityToken();
		token.setUserId("alice");
		// The clone drops the password while the source keeps its one byte, so cloning does not
		// clear the original. Equality and hashCode are expected to hold even though the passwords
		// differ.
		token.setPassword(new byte[] { 7 });
		token.setUserRolesExternal(Arrays.asList("a", "b"));
		ILightSecurityToken clone = token.cloneWithoutPassword();
		assertNull(clone.getPassword());
		assertEquals(1, token.getPassword().length);
		assertEquals(Arrays.asList("a", "b"), clone.getUserRolesExternal());
		assertEquals(token, clone);
		assertEquals(token.hashCode(), clone.hashCode());

		// Counts calls to the wrapped adapter, which shows whether the caching layer reached it.
		AtomicInteger calls = new AtomicInteger();
		ILightSecurityTokenAdapter<StringBuilder> adapter = new ILightSecurityTokenAdapter<StringBuilder>() {
			public StringBuilder adaptLightSecurityToken(ILightSecurityToken t) {
				calls.incrementAndGet();
				return new StringBuilder(t.getUserId());
			}

			public Class<StringBuilder> getAdaptToClass() {
				return StringBuilder.class;
			}
		};
		LightSecurityTokenAdapterRegistry registry = new LightSecurityTokenAdapterRegistry();
		registry.addLightSecurityTokenAdaptor(new CachingLightSecurityTokenAdapter<StringBuilder>(adapter));
		ILightSecurityTokenAdapter<StringBuilder> found = registry.getAdapter(StringBuilder.class);
		StringBuilder first = found.adaptLightSecurityToken(token);
		// The second call returns the same instance, and the wrapped adapter ran only once.
		assertSame(first, found.adaptLightSecurityToken(token));
		assertEquals(1, calls.get());
		// Clearing the token's cache forces the wrapped adapter to run again, which raises the
		// count to 2.
		token.clearAdaptToObjetsCache();
		found.adaptLightSecurityToken(token);
		assertEquals(2, calls.get());
		// Looking up a class with no registered adapter gives null.
		assertNull(registry.getAdapter(String.class));
	}
}
