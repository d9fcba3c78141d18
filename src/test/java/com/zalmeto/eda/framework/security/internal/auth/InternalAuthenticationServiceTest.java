/*
 * Drives the internal authentication service against the in-memory login service: login, validate,
 * role refresh, SSO data and logout with a session cache, then validation without one, then a
 * failed login. setUp gives each test a fresh login service with user alice in tenant t1 and a
 * service wired to it.
 */
package com.zalmeto.eda.framework.security.internal.auth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalmeto.eda.security.auth.api.exception.EDASecurityException;
import com.zalmeto.eda.security.auth.api.exception.EDASystemSecurityException;
import com.zalmeto.eda.security.auth.api.implementation.LightSecurityToken;
import com.zalmeto.eda.security.auth.api.interfaces.ILightSecurityToken;
import com.zalmeto.eda.security.auth.api.interfaces.ISSOData;
import com.zalmeto.eda.security.auth.api.interfaces.LightSecurityTokenStatus;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;

public class InternalAuthenticationServiceTest {

	private InMemoryLoginService loginService;
	private InternalAuthenticationService service;

	@Before
	public void setUp() {
		loginService = new InMemoryLoginService();
		loginService.addUser("t1", "alice", "secret", "admins", "users");
		service = new InternalAuthenticationService();
		service.setLoginService(loginService);
	}

	@Test
	public void loginValidateRefreshSsoDataAndLogout() throws Exception {
		ILightSecurityToken token = service.login("alice", "secret", "t1");
		// The three-argument login passes "bps-direct" in the login service's ipAddress slot.
		assertEquals("bps-direct", loginService.lastIpAddress);
		assertEquals("alice", token.getUserId());

		assertTrue(service.validate(token));
		assertEquals(LightSecurityTokenStatus.AUTHENTICATED, token.getStatus());

		// Roles change after login, so the refresh must ask the login service again.
		loginService.setRoles("t1", "alice", "auditors");
		ILightSecurityToken refreshed = service.refreshTokenParams(token);
		// Refreshing keeps the session, so the SSO id stays the same.
		assertEquals(token.getSsoTokenId(), refreshed.getSsoTokenId());
		assertEquals("Internal", refreshed.getServiceType());
		assertEquals(Collections.singletonList("auditors"), refreshed.getUserRolesInternal());
		assertEquals(LightSecurityTokenStatus.AUTHENTICATED, refreshed.getStatus());

		ISSOData sso = service.getSSOData(token);
		assertEquals("alice", sso.getUserId());
		assertEquals("t1", sso.getTenantId());
		assertEquals(token.getSsoTokenId(), sso.getAuthToken());
		// Each role is followed by "##"; these are the login-time roles, not the refreshed
		// "auditors".
		assertEquals("admins##users##", sso.getResponseData().get("internal.groups"));

		service.logout(token);
		try {
			// After logout the session is gone, so refresh fails with the service's message.
			service.refreshTokenParams(token);
			fail("refresh without session");
		} catch (EDASecurityException e) {
			assertEquals("Session doesn't exist.", e.getMessage());
		}
		// The login service throws for an unknown session, and the service surfaces that as a
		// system security exception.
		try {
			service.logout(token);
			fail("second logout");
		} catch (EDASystemSecurityException expected) {
			// the login service knows no such session
		}
	}

	@Test
	public void withoutSessionCacheTheServiceTypeIsPassedAndTokensHoldingAPasswordLogInAgain() throws Exception {
		// Without the session cache the login opens no session, and the fourth argument reaches
		// the login service in the ipAddress slot.
		service.setSessionCacheEnabled(false);
		ILightSecurityToken token = service.login("alice", "secret", "t1", "svc-7");
		assertEquals("svc-7", loginService.lastIpAddress);
		// No session means no SSO id.
		assertNull(token.getSsoTokenId());

		((LightSecurityToken) token).setPassword("secret".getBytes(StandardCharsets.UTF_8));
		((LightSecurityToken) token).setSsoTokenId("legacy-1");
		// A fresh service has no cached state, so it can only validate the token by logging in
		// again with the stored password and SSO id.
		InternalAuthenticationService fresh = new InternalAuthenticationService();
		fresh.setLoginService(loginService);
		assertTrue(fresh.validate(token));

		// The clone drops the password; a wrong one and an unknown SSO id are then set so the
		// re-login must fail.
		LightSecurityToken stale = (LightSecurityToken) token.cloneWithoutPassword();
		stale.setPassword("changed".getBytes(StandardCharsets.UTF_8));
		stale.setSsoTokenId("other");
		assertFalse(fresh.validate(stale));
		assertEquals(LightSecurityTokenStatus.UNAUTHENTICATED, stale.getStatus());
		// A failed validation marks the token unauthenticated but leaves its password in place.
		assertArrayEquals("changed".getBytes(StandardCharsets.UTF_8), stale.getPassword());
	}

	@Test
	public void wrongPasswordKeepsTheLoginServicesMessage() {
		try {
			service.login("alice", "bad", "t1");
			fail("login with a wrong password");
		} catch (EDASecurityException e) {
			// The wrapped exception's message still ends with the login service's "login failed."
			// text.
			assertTrue(e.getMessage(), e.getMessage().endsWith("login failed."));
		}
	}
}
