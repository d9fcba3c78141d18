package com.zalmeto.eda.enterprise.script.groovy;

import com.zalmeto.eda.security.util.LoggerUtilities;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reload scripts depends on latest modified timestamp.
 * 
 */
@Deprecated
public final class LatestModifiedReloadStrategy extends AbstractReloadStrategy {

	private static final transient Logger LOGGER = LoggerFactory
			.getLogger(LatestModifiedReloadStrategy.class);

	@Override
	protected boolean shouldReload(FileProperty loadedScript,
			File modifiedScriptFile) {
		// Reload when the file on disk is strictly newer than the recorded timestamp, or when
		// `alwaysReload` is set. A missing file reports 0, so time alone never triggers a reload
		// then.
		return (modifiedScriptFile.lastModified() - loadedScript
				.getLastModified()) > 0 || alwaysReload;
	}

	/**
	 * Returns the singleton instance.
	 * @return LatestModifiedReloadStrategy
	 */
	public static AbstractReloadStrategy getReloadStrategy() throws Exception {
		return Holder.instance;
	}

	/**
	 * Private constructor make compiler doesn't create implicit constructor.
	 * 
	 * @throws Exception
	 */
	private LatestModifiedReloadStrategy() throws Exception {
		// Registered under the name "LatestModifiedReloadStrategyMBean".
		super(LatestModifiedReloadStrategy.class.getSimpleName() + "MBean");
	}

	/**
	 * Holder is responsible for holding the singleton instance.
	 * 
	 */
	private static class Holder {
		/**
		 * Built on first access to `Holder`. If the constructor throws, the error is logged and
		 * `instance` stays null, so `getReloadStrategy` returns null.
		 */
		static LatestModifiedReloadStrategy instance;
		static {
			try {
				instance = new LatestModifiedReloadStrategy();
			} catch (Exception e) {
				LOGGER.error(LoggerUtilities.getSLF4JMessage(
						"Cannot instantiate new instance of LatestModifiedReloadStrategy"), e);
			}
		}
	}
}
