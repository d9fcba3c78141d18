package com.zalmeto.eda.framework.runtime.common.auth;

import java.security.Permission;

/**
 * The default factory for creating permissions used by name in
 * {@link AuthorisationContext} instances.
 * <p>
 * Custom factories implementing {@link IPermissionFactory} can
 * be supplied by the <code>authorisation.factory</code> property
 * in the configuration.
 * 
 */
public class DefaultPermissionFactory implements IPermissionFactory {
	@Override
	public Permission createPermission(String name) {
		// Each call returns a new permission named exactly as given, with no action.
		return new AuthorisationPermission(name);
	}
}
