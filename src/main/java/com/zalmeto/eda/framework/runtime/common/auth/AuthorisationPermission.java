package com.zalmeto.eda.framework.runtime.common.auth;

import java.security.BasicPermission;

/**
 * Represents a named authorisation permission.
 * <p>
 * Typical usage is:<br>
 * <code> new AuthorisationPermission("myPermissionName")
 * </code>
 * 
 */
public class AuthorisationPermission extends BasicPermission {
	private static final long serialVersionUID = 1941201530280637967L;

	/**
	 * Create an authorisation permission with the given name and an ignored
	 * action argument.
	 * @param name name of the authorisation permission.
	 * @param action ignored argument for permissions accepting an action.
	 */
	public AuthorisationPermission(String name, String action) {
		// The action is dropped, so equality and implies() depend on the name alone, including
		// BasicPermission's trailing "*" wildcard.
		super(name);
	}

	/**
	 * Create an authorisation permission with the given name.
	 * @param name name of the authorisation permission.
	 */
	public AuthorisationPermission(String name) {
		super(name);
	}
}
