package com.zalmeto.eda.enterprise.core.utils;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * ResourceBundleManagerImpl will return the message value of the error code corresponding to message code from property file
 * 
 *
 */

public class ResourceBundleManagerImpl implements ResourceBundleManager {

	private static ResourceBundleManagerImpl instance;
	private BundleManager bundleManager;
	/**
	 * {0} is replaced by the key that could not be resolved.
	 */
	protected static final String DEFAULT_MESSAGE = "No error message found for Error Code [{0}]";
	private static final transient Logger LOGGER = LoggerFactory.getLogger(ResourceBundleManagerImpl.class);

	public BundleManager getBundleManager() {
		return bundleManager;
	}

	public void setBundleManager(BundleManager bundleManager) {
		this.bundleManager = bundleManager;
	}

	public ResourceBundle getResourceBundle() {
		return bundleManager.getResourceBundle();
	}

	/**
	 * Lazily created. setBundleManager must be called first, or getString always returns the
	 * default message.
	 */
	public static synchronized ResourceBundleManagerImpl getInstance() {
		if (instance == null) {
			instance = new ResourceBundleManagerImpl();
		}

		return instance;
	}

	/**
	 * getString method will return the error message depends on the key
	 * and @param params with the help of bundleManager
	 */
	public String getString(final String key, final Object[] params) {

		// A missing bundle manager, bundle or key falls back to DEFAULT_MESSAGE. For example, key
		// "E1" gives "No error message found for Error Code [E1]".
		String format = null;

		try {
			if (!isGuardConditionNull()) {

				format = bundleManager.getResourceBundle().getString(key);
			} else {
				LOGGER.error("ResourceBundleManager or ResourceBundle is NULL.");
				format = MessageFormat.format(DEFAULT_MESSAGE, key);
			}

		} catch (MissingResourceException ex) {
			LOGGER.error("Exception in ResourceBundleManager.", ex);
			format = MessageFormat.format(DEFAULT_MESSAGE, key);
		}

		// Placeholders {0}, {1}, ... in the resolved text are filled from params in order.
		return MessageFormat.format(format, params);
	}

	private boolean isGuardConditionNull() {

		return (getBundleManager() == null || getBundleManager().getResourceBundle() == null);
	}

}
