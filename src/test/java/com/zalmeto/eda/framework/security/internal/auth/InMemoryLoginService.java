/*
 * Keeps users, role lists and sessions in hash maps so tests can log in without an external
 * directory. Users and roles are keyed by tenant and user joined with "/". login checks the
 * password and returns a user token holding tenant, user, roles and the internal service type.
 * loginSession does the same, then opens a session whose UUID becomes the token's SSO id, which
 * isSessionAlive, getSession and logout look up. The last ipAddress argument is kept in a public
 * field for tests to inspect.
 */
package com.zalmeto.eda.framework.security.internal.auth;

import com.zalmeto.eda.framework.security.interfaces.ISecurityToken;
import com.zalmeto.eda.framework.security.service.exceptions.LoginFailedException;
import com.zalmeto.eda.framework.security.service.exceptions.SecurityServiceException;
import com.zalmeto.eda.framework.security.service.interfaces.ILoginService;
import com.zalmeto.eda.framework.security.service.interfaces.ISession;
import com.zalmeto.eda.security.auth.api.implementation.LightSecurityToken;
import com.zalmeto.eda.security.auth.api.implementation.UserToken;
import com.zalmeto.eda.security.auth.api.interfaces.ILightSecurityToken;
import com.zalmeto.eda.security.auth.api.interfaces.IUserToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The host's login service as the tests hand it in: users with passwords and roles per tenant,
 * sessions in memory. Records the last ipAddress argument.
 */
public class InMemoryLoginService implements ILoginService {

	/**
	 * Keyed by tenant + "/" + user, e.g. "t1/alice".
	 */
	private final Map<String, String> passwords = new HashMap<>();
	private final Map<String, List<String>> roles = new HashMap<>();
	/**
	 * Sessions keyed by their UUID, the same value that goes into the token's SSO id.
	 */
	private final Map<String, Session> sessions = new HashMap<>();
	/**
	 * Set on every login call, including failed ones, so tests can check what the caller passed.
	 */
	public String lastIpAddress;

	private static final class Session implements ISession {
		/**
		 * A random UUID per session, so two logins of one user get distinct SSO ids.
		 */
		final String id = UUID.randomUUID().toString();
		final String tenantId;
		final String userId;
		final long timestamp = System.currentTimeMillis();

		Session(String tenantId, String userId) {
			this.tenantId = tenantId;
			this.userId = userId;
		}

		public String getId() { return id; }
		public String getTenantId() { return tenantId; }
		public String getUserId() { return userId; }
		public long getTimestamp() { return timestamp; }
		/**
		 * Ownership needs both tenant and user to match.
		 */
		public boolean isOwnedBy(String tenant, String user) { return tenantId.equals(tenant) && userId.equals(user); }
	}

	public void addUser(String tenantId, String userId, String password, String... userRoles) {
		passwords.put(tenantId + "/" + userId, password);
		// The roles are copied into a new list, so later changes to the caller's array do not
		// reach the stored roles.
		roles.put(tenantId + "/" + userId, new ArrayList<>(Arrays.asList(userRoles)));
	}

	/**
	 * Replaces only the roles and leaves the password alone; tests use it to change roles
	 * mid-session.
	 */
	public void setRoles(String tenantId, String userId, String... userRoles) {
		roles.put(tenantId + "/" + userId, new ArrayList<>(Arrays.asList(userRoles)));
	}

	public IUserToken login(String tenantId, String username, String password) throws SecurityServiceException {
		// Passes a null ipAddress, which is then recorded as the last one.
		return login(tenantId, username, password, null);
	}

	public IUserToken loginSession(String tenantId, String username, String password) throws SecurityServiceException {
		return loginSession(tenantId, username, password, null);
	}

	public IUserToken login(String tenantId, String username, String password, String ipAddress) throws SecurityServiceException {
		// Recorded before the password check, so a failed login still updates it.
		lastIpAddress = ipAddress;
		// An unknown user finds no stored password, so the comparison fails and the login is
		// refused like a wrong password.
		if (password == null || !password.equals(passwords.get(tenantId + "/" + username))) {
			throw new LoginFailedException();
		}
		LightSecurityToken token = new LightSecurityToken();
		token.setTenantId(tenantId);
		token.setUserId(username);
		token.setUserRolesInternal(roles.get(tenantId + "/" + username));
		// Marks the token as issued by the internal authentication service, whose constant reads
		// "Internal" in the tests.
		token.setServiceType(InternalAuthenticationService.SERVICE_TYPE);
		UserToken userToken = new UserToken();
		userToken.setLightSecurityToken(token);
		return userToken;
	}

	public IUserToken loginSession(String tenantId, String username, String password, String ipAddress) throws SecurityServiceException {
		// Logging in first means a wrong password throws before any session is created.
		IUserToken userToken = login(tenantId, username, password, ipAddress);
		Session session = new Session(tenantId, username);
		sessions.put(session.id, session);
		((LightSecurityToken) userToken.getLightSecurityToken()).setSsoTokenId(session.id);
		return userToken;
	}

	public boolean isSessionAlive(ILightSecurityToken token) {
		Session s = sessions.get(token.getSsoTokenId());
		// A token whose SSO id maps to another tenant's or user's session is not alive.
		return s != null && s.isOwnedBy(token.getTenantId(), token.getUserId());
	}

	public boolean isSessionAlive(String tenantId, String userId, String sessionId) {
		Session s = sessions.get(sessionId);
		return s != null && s.isOwnedBy(tenantId, userId);
	}

	public void logout(ISecurityToken securityToken) {
		// Only the light-token overload of logout is supported.
		throw new UnsupportedOperationException();
	}

	public void logout(ILightSecurityToken token) throws SecurityServiceException {
		// A missing or already removed session throws, so a second logout of the same token fails.
		if (sessions.remove(token.getSsoTokenId()) == null) {
			throw new SecurityServiceException("No session " + token.getSsoTokenId());
		}
	}

	public void timeout(ISecurityToken securityToken) {
		throw new UnsupportedOperationException();
	}

	public boolean ping() {
		return true;
	}

	public String getAdminContactEmail() {
		return null;
	}

	public boolean isActivated(String tenantId) {
		return true;
	}

	public ISession getSession(ILightSecurityToken token) {
		return sessions.get(token.getSsoTokenId());
	}

	public List<String> getUserRoles(String tenantId, String userId) throws SecurityServiceException {
		List<String> r = roles.get(tenantId + "/" + userId);
		// An unknown user throws instead of returning an empty list.
		if (r == null) {
			throw new SecurityServiceException("Unknown user " + userId);
		}
		return r;
	}
}
