package com.zalmeto.eda.framework.runtime.common.auth;

/**
 * The interface for authorisation managers.
 * 
 */
public interface IAuthorisationManager {
	/**
	 * Is the entity belonging to this authorisation manager granted the
	 * given permission?
	 * @param permission permission requested, implementation as specified by the factories.
	 * @return true if the permission is granted.
	 */
	boolean checkPermission(String permission);
}
