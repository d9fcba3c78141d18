package com.zalmeto.eda.enterprise.core.utils;

/**
 * 
 * Interface for ResourceBundleManager.
 * 
 *
 */
public interface ResourceBundleManager {

	/**
	 * Returns the message for the given key, formatted with the given parameters.
	 */
	public String getString(String key, Object[] params);
	
}
