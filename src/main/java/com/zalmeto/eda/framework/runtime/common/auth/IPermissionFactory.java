package com.zalmeto.eda.framework.runtime.common.auth;

import java.security.Permission;

/**
 * Utility interface for plug-ins that create permissions from
 * strings in {@link AuthorisationContext} instances.
 * 
 */
public interface IPermissionFactory {
	
	/**
	 * Create a permission from a string name.
	 * @param name name of the permission
	 * @return the newly created permission.
	 */
	Permission createPermission(String name);
}
