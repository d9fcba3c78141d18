/*
 * Covers security tokens, token contexts, header round trips, permissions and the context-saving
 * login. profile() builds a profile whose worklist rights come from a row-per-service grid in
 * spData, and the permission tests read that grid through a permission data provider. Token
 * contexts are compared by where a stored token is visible: per thread, per instance or shared by
 * all instances. Tokens are sent as one Authorization header and rebuilt without their password.
 */
package com.zalmeto.eda.framework.security.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zalmeto.eda.framework.security.interfaces.ILightSecurityTokenContext;
import com.zalmeto.eda.framework.security.interfaces.SpPermissionKeys;
import com.zalmeto.eda.framework.security.internal.auth.InMemoryLoginService;
import com.zalmeto.eda.framework.security.internal.auth.InternalAuthenticationService;
import com.zalmeto.eda.framework.security.model.internal.Group;
import com.zalmeto.eda.framework.security.model.internal.SecurityPolicy;
import com.zalmeto.eda.framework.security.model.internal.SecurityProfile;
import com.zalmeto.eda.framework.security.model.internal.SpPermission;
import com.zalmeto.eda.framework.security.model.internal.User;
import com.zalmeto.eda.security.auth.api.interfaces.ILightSecurityToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class SecurityTokenAndPermissionTest {

	private static SecurityProfile profile() {
		SecurityProfile profile = new SecurityProfile("operators");
		profile.addPermission(new SpPermission(SpPermissionKeys.PERM_NOTE_VIEW));
		profile.addPermission(new SpPermission(SpPermissionKeys.PERM_OUA));
		// Two services and four worklists give a grid of 2×4 = 8 cells, read row by row in spData.
		profile.setServicesID(new ArrayList<>(Arrays.asList("s1", "s2")));
		profile.setWorklistsID(new ArrayList<>(Arrays.asList("-1", "all", "w1", "w2")));
		// s1: create, w1; s2: all worklists, w1 disabled
		profile.setSpData("[0,1,0,1,1,0,-1,1]");
		return profile;
	}

	@Test
	public void securityTokenTakesProfileFromGroupAndFilteringFromPolicy() {
		SecurityPolicy policy = new SecurityPolicy("default");
		policy.setBranchFiltering(true);
		User user = new User();
		SecurityToken token = new SecurityToken(user, policy, "t1", Collections.singletonList("ldap-a"), "ldap");
		// The token gets its profile from a group, so it has none until a group is set.
		assertNull(token.getSecurityProfile());
		Group group = new Group("ops");
		SecurityProfile profile = profile();
		group.setSecurityProfile(profile);
		token.setGroup(group);
		assertSame(profile, token.getSecurityProfile());
		assertSame(user, token.getUser());
		// Branch filtering comes from the policy passed to the constructor.
		assertTrue(token.isBranchFilteringEnabled());
		assertEquals(Collections.singletonList("ldap-a"), token.getExternalGroups());
		token.setAttribute("locale", "en");
		assertEquals("en", token.getAttribute("locale"));
	}

	@Test
	public void tokenContexts() throws Exception {
		ILightSecurityToken a = new WebLightSecurityToken();
		ILightSecurityToken b = new WebLightSecurityToken();

		ThreadLocalSecurityTokenContext threadLocal = new ThreadLocalSecurityTokenContext();
		threadLocal.setCurrentLightSecurityToken(a);
		// It starts at b so that a null read proves the other thread saw no token, rather than
		// never running.
		AtomicReference<ILightSecurityToken> seenByOtherThread = new AtomicReference<>(b);
		Thread t = new Thread(() -> seenByOtherThread.set(threadLocal.getCurrentLightSecurityToken()));
		t.start();
		t.join();
		// The thread-local context keeps a's value on the test thread only.
		assertNull(seenByOtherThread.get());
		assertSame(a, threadLocal.getCurrentLightSecurityToken());

		BasicSecurityTokenContext basic1 = new BasicSecurityTokenContext();
		BasicSecurityTokenContext basic2 = new BasicSecurityTokenContext();
		basic1.setCurrentLightSecurityToken(a);
		// Basic contexts keep their token per instance.
		assertNull(basic2.getCurrentLightSecurityToken());

		StaticBasicSecurityTokenContext static1 = new StaticBasicSecurityTokenContext();
		static1.setCurrentLightSecurityToken(b);
		// Static contexts share one token across all instances.
		assertSame(b, new StaticBasicSecurityTokenContext().getCurrentLightSecurityToken());
		// Cleared so the shared token does not leak into other tests.
		static1.setCurrentLightSecurityToken(null);
	}

	@Test
	public void tokenTravelsInTheAuthorizationHeaderWithoutPassword() {
		WebLightSecurityToken token = new WebLightSecurityToken();
		token.setUserId("alice");
		token.setTenantId("t1");
		token.setSsoTokenId("sso-1");
		token.setActiveGroupId("g7");
		token.setUserRolesInternal(Arrays.asList("admins", "users"));
		// A password is set only to show that it is dropped from the header.
		token.setPassword(new byte[] { 1, 2, 3 });

		Map<String, String> headers = SecurityHeadersHelper.generateSecurityHeaders(token);
		// All token fields travel in a single header under the Authorization key.
		assertEquals(Collections.singleton(SecurityHeadersHelper.AUTHORIZATION_KEY), headers.keySet());
		WebLightSecurityToken back = (WebLightSecurityToken) SecurityHeadersHelper.generateLightSecurityToken(headers);
		assertEquals("alice", back.getUserId());
		assertEquals("t1", back.getTenantId());
		assertEquals("sso-1", back.getSsoTokenId());
		assertEquals("g7", back.getActiveGroupId());
		assertEquals(Arrays.asList("admins", "users"), back.getUserRolesInternal());
		assertNull(back.getPassword());

		// Only the exact-case "Authorization" survives the filter; "Accept" and the lower-case
		// spelling are dropped.
		assertEquals(new HashSet<>(Collections.singletonList("Authorization")), SecurityHeadersHelper
				.filterSecurityKeys(new Vector<>(Arrays.asList("Accept", "Authorization", "authorization")).elements()));
	}

	@Test
	public void nonAsciiUserIdSurvivesTheAuthorizationHeader() {
		WebLightSecurityToken token = new WebLightSecurityToken();
		// é is outside ASCII, so the header encoding must carry it intact.
		token.setUserId("jos\u00e9");
		WebLightSecurityToken back = (WebLightSecurityToken) SecurityHeadersHelper
				.generateLightSecurityToken(SecurityHeadersHelper.generateSecurityHeaders(token));
		assertEquals("jos\u00e9", back.getUserId());
	}

	@Test
	public void basicAndWorkflowPermissionsFromTheProfile() {
		SecurityPolicy policy = new SecurityPolicy("default");
		PermissionService service = new PermissionService();
		service.setPermissionDataProvider(new SecurityProfilePermissionDataProvider(profile(), policy));

		// The default policy leaves branch filtering off.
		assertFalse(service.isBranchFilteringEnabled());
		assertTrue(service.hasBasicPermission(SpPermissionKeys.PERM_NOTE_VIEW));
		assertTrue(service.hasBasicPermission(SpPermissionKeys.PERM_OUA));
		assertFalse(service.hasBasicPermission(SpPermissionKeys.PERM_NOTE_CREATE));
		// An unknown key answers false rather than throwing.
		assertFalse(service.hasBasicPermission("NO_SUCH_KEY"));

		assertTrue(service.isAuthorizedForCreateWorkflow("s1"));
		// s2's create cell is 1, so no creation.
		assertFalse(service.isAuthorizedForCreateWorkflow("s2"));
		// s3 is not among the services, so nothing is granted.
		assertFalse(service.isAuthorizedForCreateWorkflow("s3"));

		assertTrue(service.isAuthorizedForSearchAndUpdateWorkflow("s1", "w1"));
		// s1's w2 cell is 1.
		assertFalse(service.isAuthorizedForSearchAndUpdateWorkflow("s1", "w2"));
		// "all" granted: every enabled worklist but creation
		assertTrue(service.isAuthorizedForSearchAndUpdateWorkflow("s2", "w2"));
		// s2's w1 cell is -1, which blocks it even though "all" is granted.
		assertFalse(service.isAuthorizedForSearchAndUpdateWorkflow("s2", "w1"));
		// "-1" is the create column, which "all" does not cover.
		assertFalse(service.isAuthorizedForSearchAndUpdateWorkflow("s2", "-1"));
		// w9 is not among the listed worklists.
		assertFalse(service.isAuthorizedForSearchAndUpdateWorkflow("s2", "w9"));

		// s1 yields its two 0 cells, -1 and w1; s2 yields its 0 cell "all" plus w2, which "all"
		// unlocks.
		assertEquals(new HashSet<>(Arrays.asList("-1", "w1")), service.getAuthorizedWorklistsForSearchAndUpdateWorkflow("s1"));
		assertEquals(new HashSet<>(Arrays.asList("all", "w2")), service.getAuthorizedWorklistsForSearchAndUpdateWorkflow("s2"));
	}

	@Test
	public void contextSavingServiceStoresTheTokenOnLoginAndClearsItOnLogout() throws Exception {
		InMemoryLoginService loginService = new InMemoryLoginService();
		loginService.addUser("t1", "alice", "secret", "users");
		InternalAuthenticationService internal = new InternalAuthenticationService();
		internal.setLoginService(loginService);
		// The wrapper delegates to the internal service and stores each token in the context it is
		// given.
		ContextSavingAuthenticationService service = new ContextSavingAuthenticationService(internal);
		ILightSecurityTokenContext context = new BasicSecurityTokenContext();
		service.setLightSecurityTokenContext(context);

		ILightSecurityToken token = service.login("alice", "secret", "t1");
		assertSame(token, context.getCurrentLightSecurityToken());
		assertEquals("Internal", service.getServiceType());
		assertTrue(service.validate(token));
		// Logging out clears the stored token as well as ending the session.
		service.logout(token);
		assertNull(context.getCurrentLightSecurityToken());
	}

	@Test
	public void providerOfSeveralProfilesHasNoBranchFiltering() {
		// Built from a list of profiles without a policy, the provider reports branch filtering as
		// off.
		assertFalse(new SecurityProfilePermissionDataProvider(Arrays.asList(profile())).isBranchFilteringEnabled());
	}
}
