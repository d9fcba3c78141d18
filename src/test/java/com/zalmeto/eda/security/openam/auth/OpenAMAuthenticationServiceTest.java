/*
 * Runs OpenAMAuthenticationService against a stub OpenAM server with alice and bob in realm
 * tenant1 and amadmin in root. All tests share static state: the server, the AMRESTService
 * singleton pointed at its URL, and a token cache time of 0, which is restored afterwards. Tokens
 * are built through service(), which installs the adapter registry and the auth header name. The
 * tests cover login, validation, properties, SSO data and logout; server error messages; admin
 * session destruction; the context-saving web wrapper; and a service without a registry.
 */
package com.zalmeto.eda.security.openam.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalmeto.eda.framework.security.internal.ContextSavingWebAuthenticationService;
import com.zalmeto.eda.framework.security.internal.ThreadLocalSecurityTokenContext;
import com.zalmeto.eda.framework.security.service.interfaces.ExternalGroupsHelper;
import com.zalmeto.eda.security.auth.api.exception.EDASecurityException;
import com.zalmeto.eda.security.auth.api.implementation.LightSecurityTokenAdapterRegistry;
import com.zalmeto.eda.security.auth.api.interfaces.AuthenticationService;
import com.zalmeto.eda.security.auth.api.interfaces.ILightSecurityToken;
import com.zalmeto.eda.security.auth.api.interfaces.ISSOData;
import com.zalmeto.eda.security.auth.api.interfaces.LightSecurityTokenStatus;
import com.zalmeto.eda.security.auth.api.interfaces.TokenTag;
import com.zalmeto.eda.security.auth.api.utils.GroupsHelper;
import com.zalmeto.eda.security.openam.restclient.AMRESTService;
import com.zalmeto.eda.security.openam.restclient.AMSessionResource;
import com.zalmeto.eda.security.openam.restclient.ApacheHttpRestClient;
import com.zalmeto.eda.security.openam.restclient.HttpResponse;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import stub.openam.OpenAMServer;

public class OpenAMAuthenticationServiceTest {

	private static OpenAMServer server;
	private static String oldCacheTime;

	@BeforeClass
	public static void startServer() throws Exception {
		// validation answers come from the server, not from the token cache
		oldCacheTime = System.setProperty(AuthenticationService.LST_CACHE_TIME, "0");
		server = new OpenAMServer(0).start();
		Map<String, String> external = props("tenant1", "alice");
		external.put(TokenTag.EDA_SSO_USER_SOURCE.value(), "EXTERNAL");
		server.addUser("tenant1", "alice", "secret", external);
		server.addUser("tenant1", "bob", "secret2", props("tenant1", "bob"));
		server.addUser("root", "amadmin", "adminpw", props("root", "amadmin"));
		AMRESTService.getInstance().initialize(server.getUrl());
	}

	private static Map<String, String> props(String tenant, String user) {
		Map<String, String> p = new LinkedHashMap<>();
		p.put("am.protected." + TokenTag.EDA_SSO_ACTUAL_TENANT_ID.value(), tenant);
		p.put("am.protected." + TokenTag.EDA_SSO_USER_ID.value(), user);
		p.put(TokenTag.EDA_SSO_USER_DETAILS_EMAIL.value(), user + "@example.org");
		p.put("internal.groups", "admins##users");
		p.put("external.groups", "ldap-staff");
		return p;
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
		// Restores the value that setProperty returned at start-up. The property is cleared if
		// there was none, so later tests see the default.
		if (oldCacheTime == null) {
			System.clearProperty(AuthenticationService.LST_CACHE_TIME);
		} else {
			System.setProperty(AuthenticationService.LST_CACHE_TIME, oldCacheTime);
		}
	}

	private static OpenAMAuthenticationService service() {
		OpenAMAuthenticationService service = new OpenAMAuthenticationService();
		LightSecurityTokenAdapterRegistry registry = new LightSecurityTokenAdapterRegistry();
		registry.addLightSecurityTokenAdaptor(new LightSecurityTokenToSSOTokenAdapter());
		service.setLightSecurityTokenAdapterRegistry(registry);
		service.setAuthnTokenTag("X-Auth-Token");
		return service;
	}

	@Test
	public void loginValidatePropertiesSsoDataAndLogout() throws Exception {
		OpenAMAuthenticationService service = service();
		ILightSecurityToken token = service.login("alice", "secret", "tenant1");
		assertEquals("alice", token.getUserId());
		assertEquals("tenant1", token.getTenantId());
		assertEquals("OpenAM", token.getServiceType());
		assertEquals(Arrays.asList("admins", "users"), token.getUserRolesInternal());
		assertEquals(Arrays.asList("ldap-staff"), token.getUserRolesExternal());

		assertTrue(service.validate(token));
		assertEquals(LightSecurityTokenStatus.AUTHENTICATED, token.getStatus());
		assertEquals("alice@example.org",
				service.getSecurityProperty(TokenTag.EDA_SSO_USER_DETAILS_EMAIL.value(), token));

		ISSOData sso = service.getSSOData(token);
		assertEquals(token.getSsoTokenId(), sso.getAuthToken());
		assertEquals("alice", sso.getUserId());
		assertEquals("tenant1", sso.getTenantId());
		assertEquals("admins##users", sso.getResponseData().get("InternalGroups"));
		assertEquals(Arrays.asList("admins", "users"), GroupsHelper.getGroups(token, service, "internal.groups", "##"));
		assertTrue(service.isExternalAccount(token));
		assertEquals(Arrays.asList("ldap-staff"), ExternalGroupsHelper.getExternalGroups(token, service, "external.groups", "##"));

		MockHttpServletRequest request = new MockHttpServletRequest();
		// A Bearer Authorization header is accepted as well as the X-Auth-Token header.
		request.addHeader("Authorization", "Bearer " + token.getSsoTokenId());
		assertEquals("alice", service.getSecurityTokenFromHttpRequest(request).getUserId());

		// Refreshing keeps the same SSO token ID and leaves the status at AUTHENTICATED.
		ILightSecurityToken refreshed = service.refreshTokenParams(token);
		assertEquals(token.getSsoTokenId(), refreshed.getSsoTokenId());
		assertEquals(LightSecurityTokenStatus.AUTHENTICATED, refreshed.getStatus());

		service.logout(token);
		// After logout, validate both returns false and sets the token's status to
		// UNAUTHENTICATED.
		assertFalse(service.validate(token));
		assertEquals(LightSecurityTokenStatus.UNAUTHENTICATED, token.getStatus());
	}

	@Test
	public void wrongPasswordIsRefusedWithTheServersReason() {
		try {
			service().login("alice", "wrong", "tenant1");
			fail("login with a wrong password");
		} catch (EDASecurityException e) {
			// The message joins the HTTP status, its reason phrase and the server's own message.
			assertEquals("401 Http request failed. Unauthorized: Authentication Failed", e.getMessage());
		}
	}

	@Test
	public void destroySessionsEndsOnlyTheNamedUsersSessions() throws Exception {
		OpenAMAuthenticationService service = service();
		ILightSecurityToken alice = service.login("alice", "secret", "tenant1");
		ILightSecurityToken bob = service.login("bob", "secret2", "tenant1");

		// Passing "ALICE" still ends alice's session, so user names match regardless of case.
		// Bob's session in the same realm is left running.
		service.destroySessions("ALICE", "tenant1", "amadmin", "adminpw");

		assertFalse(service.validate(alice));
		assertTrue(service.validate(bob));
		service.logout(bob);
	}

	@Test
	public void destroySessionsReportsARefusedSessionQuery() throws Exception {
		OpenAMAuthenticationService service = service();
		ILightSecurityToken alice = service.login("alice", "secret", "tenant1");
		AMSessionResource sessions = AMRESTService.getInstance().getSessionResource();
		ApacheHttpRestClient http = new ApacheHttpRestClient();
		// the server refuses the realm query, as AM does for a user who may not list sessions
		sessions.setRestClient(request -> {
			if (!request.getQueryParameters().containsKey("_queryFilter")) {
				return http.executeRequest(request);
			}
			HttpResponse refused = new HttpResponse();
			refused.setStatusCode(403);
			refused.setBody("{\"code\":403,\"reason\":\"Forbidden\",\"message\":\"Access Denied\"}");
			return refused;
		});
		try {
			service.destroySessions("alice", "tenant1", "amadmin", "adminpw");
			fail("the session query was refused, yet destroySessions returned");
		} catch (EDASecurityException e) {
			// The server's error arrives as the cause of the EDASecurityException. Alice stays
			// valid, so no session was ended when the query was refused.
			assertEquals("403 Http request failed. Forbidden: Access Denied", e.getCause().getMessage());
		} finally {
			sessions.setRestClient(http);
		}
		assertTrue(service.validate(alice));
		service.logout(alice);
	}

	@Test
	public void contextSavingWebServiceKeepsTheTokenOfTheRequest() throws Exception {
		OpenAMAuthenticationService openAM = service();
		// The wrapper stores the token it reads from a request in the thread-local context, and
		// its logout clears that context.
		ContextSavingWebAuthenticationService service = new ContextSavingWebAuthenticationService(openAM);
		ThreadLocalSecurityTokenContext context = new ThreadLocalSecurityTokenContext();
		service.setLightSecurityTokenContext(context);
		ILightSecurityToken token = openAM.login("bob", "secret2", "tenant1");

		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addHeader("X-Auth-Token", token.getSsoTokenId());
		ILightSecurityToken fromRequest = service.getSecurityTokenFromHttpRequest(request);
		assertSame(fromRequest, context.getCurrentLightSecurityToken());
		assertEquals("bob", fromRequest.getUserId());
		assertFalse(service.isExternalAccount(fromRequest));
		// Bob is not external, so the external group lookup gives null rather than an empty list.
		assertNull(ExternalGroupsHelper.getExternalGroups(fromRequest, service, "external.groups", "##"));

		service.logout(fromRequest);
		assertNull(context.getCurrentLightSecurityToken());
		assertFalse(openAM.validate(token));
	}

	@Test
	public void ssoDataWithoutAdapterRegistryIsEmpty() throws Exception {
		// With no adapter registry and no header name, login still works. The SSO data has a null
		// auth token, and getSecurityProperty throws.
		OpenAMAuthenticationService service = new OpenAMAuthenticationService();
		ILightSecurityToken token = service.login("bob", "secret2", "tenant1");
		ISSOData sso = service.getSSOData(token);
		assertNull(sso.getAuthToken());
		try {
			service.getSecurityProperty("x", token);
			fail("property without adapter registry");
		} catch (EDASecurityException expected) {
			// the adapter registry is needed
		}
		service.logout(token);
	}
}
