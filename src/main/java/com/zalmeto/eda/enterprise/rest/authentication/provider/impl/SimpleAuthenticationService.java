/*
 * Authenticates a username and password against one Account built from the constructor arguments.
 * Each successful validate call returns the same LightSecurityToken, which is built lazily under
 * the instance lock. The token-string overload of validate always throws a 500 error. Account
 * equality and hashing cover both username and password.
 */
package com.zalmeto.eda.enterprise.rest.authentication.provider.impl;

import com.zalmeto.eda.enterprise.rest.authentication.core.AuthenticationException;
import com.zalmeto.eda.enterprise.rest.authentication.core.ResponseStatus;
import com.zalmeto.eda.enterprise.rest.authentication.provider.IAuthenticationService;
import com.zalmeto.eda.enterprise.rest.authentication.provider.SupportedAuthService;
import com.zalmeto.eda.security.auth.api.implementation.LightSecurityToken;
import com.zalmeto.eda.security.auth.api.interfaces.ILightSecurityToken;
import com.zalmeto.eda.security.auth.api.interfaces.LightSecurityTokenStatus;

import java.util.MissingResourceException;
import java.util.Objects;

/**
 * Checks credentials against one configured account.
 */
public class SimpleAuthenticationService implements IAuthenticationService {

	private final Account				account;
	/**
	 * Null until the first successful check; afterwards every caller gets this same object.
	 */
	private LightSecurityToken			token;
	
	public SimpleAuthenticationService(String username, String password) {
		// Throws MissingResourceException for a null or empty username, so no service exists
		// without one.
		account = new Account(username, password);
	}

	@Override
	public String getServiceType() {
		return SupportedAuthService.SIMPLE.toString();
	}

	/**
	 * Synchronized so that two threads succeeding at once cannot each build a separate token.
	 */
	@Override
	public synchronized ILightSecurityToken validate(String username, String password) throws AuthenticationException {
		if (!account.isCredentialValid(username, password)) {
			// Wrong credentials give 401 and leave any existing token untouched.
			throw new AuthenticationException(ResponseStatus.UNAUTHORIZED);
		}
		
		// The token is created on the first successful check and returned for every later success.
		if (token == null) {
			// The token is tied to the account, and its user id is the caller's username, which at
			// this point equals the account's username.
			token = new LightSecurityToken(account);
			token.setUserId(username);
			token.setStatus(LightSecurityTokenStatus.AUTHENTICATED);
		}
		return token;
	}

	/**
	 * Username must be non-empty. A null password is allowed, and then only a null password
	 * matches.
	 */
	class Account {
		private String				username;
		private String				password;

		public Account(String username, String password) {
			if (username == null || username.isEmpty()) {
				throw new MissingResourceException("Username cannot be empty.", Account.class.getName(), "SimpleUsername");
			}
			this.username = username;
			this.password = password;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((password == null) ? 0 : password.hashCode());
			result = prime * result + ((username == null) ? 0 : username.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			Account other = (Account) obj;
			
			// Equality uses the same comparison as credential checking, consistent with hashCode
			// over both fields.
			return isCredentialValid(other.username, other.password);
		}

		/**
		 * With account ("admin", "x"), the pair ("admin", "x") passes, but ("admin", null) and
		 * ("Admin", "x") fail, because both comparisons are exact and case-sensitive.
		 */
		public boolean isCredentialValid(String username, String password) {
			// An empty or null username is rejected before comparing.
			if ((username == null || username.isEmpty())) {
				return false;
			}

			if (!Objects.equals(username, this.username)) {
				return false;
			}
						
			return Objects.equals(password, this.password);
		}
	}

	/**
	 * Only the username and password form is supported, so this always fails with a 500 status.
	 */
	@Override
	public ILightSecurityToken validate(String authnToken) throws AuthenticationException {
		throw new AuthenticationException(ResponseStatus.INTERNAL_SERVER_ERROR, "Unsupported validation method.");
	}
}
