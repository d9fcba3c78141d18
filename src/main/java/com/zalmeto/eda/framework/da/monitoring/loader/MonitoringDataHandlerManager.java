/*
 * Maps a monitoring record's type and version bytes to a handler instance. The constructor loads a
 * properties file from the classpath whose keys are two-digit uppercase hex pairs, type then
 * version, and whose values are class names. getMonitoringDataHandler builds the same key,
 * instantiates the named class on first request and caches it for later requests.
 */
package com.zalmeto.eda.framework.da.monitoring.loader;

import com.zalmeto.eda.framework.da.monitoring.IMonitoringDataHandler;
import com.zalmeto.eda.framework.da.monitoring.util.Bytes;
import com.zalmeto.eda.security.util.FileUtilities;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.grlea.logBridge.LogBridge;
import org.grlea.logBridge.LogBridgeManager;

public final class MonitoringDataHandlerManager {

	private static final LogBridge LOG = LogBridgeManager.createLogBridge(MonitoringDataHandlerManager.class);

	private Properties handlerDefinition;
	private Map<String, IMonitoringDataHandler> handlers = new HashMap<>();

	public MonitoringDataHandlerManager(final String monitoringDataHandlerDefinitionPath) {
		final String sanitizedPath = FileUtilities.sanitisePath(monitoringDataHandlerDefinitionPath);
		// Resolved relative to this class's package unless the sanitized path begins with a slash;
		// a missing resource yields null.
		InputStream inputStream = this.getClass().getResourceAsStream(sanitizedPath);

		try {
			if (inputStream == null) {
				// The message reports the path as given, not the sanitized one.
				throw new MonitoringDataHandlerDefinitionNotFoundException(monitoringDataHandlerDefinitionPath);
			}

			try {
				handlerDefinition = new Properties();
				handlerDefinition.load(inputStream);
			} catch (final IOException ex) {
				throw new UnableToLoadMonitoringDataHandlerException(ex.getMessage(), ex);
			}
		} finally {
			// Closing runs whether loading succeeded or threw, and a close failure is only logged,
			// so it cannot replace the earlier exception.
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (final IOException ex) {
				LOG.warn(ex.getMessage(), ex);
			}
		}
	}

	public IMonitoringDataHandler getMonitoringDataHandler(byte type, byte version) {

		final String key = makeKey(type, version);
		// Only a missing key triggers loading; a loaded handler is reused, so each key gets one
		// instance per manager.
		if (!handlers.containsKey(key)) {
			loadMonitoringDataHandler(type, version);
		}

		return handlers.get(key);
	}

	private void loadMonitoringDataHandler(final byte type, final byte version) {

		final String key = makeKey(type, version);
		final String binaryClassName = handlerDefinition.getProperty(key);
		if (binaryClassName == null) {
			throw new UnableToLoadMonitoringDataHandlerException(type, version);
		}

		try {
			// The class needs a no-argument constructor; a class that does not implement
			// IMonitoringDataHandler fails with a ClassCastException, which is not wrapped.
			final IMonitoringDataHandler handler = (IMonitoringDataHandler) Class.forName(binaryClassName).newInstance();
			handlers.put(key, handler);
		} catch (final ClassNotFoundException ex) {
			throw new UnableToLoadMonitoringDataHandlerException(
																															"Please make sure that the class is in the classpath: " +
																																	ex.getMessage(),
																															ex);
		} catch (final InstantiationException ex) {
			throw new UnableToLoadMonitoringDataHandlerException(ex.getMessage(), ex);
		} catch (final IllegalAccessException ex) {
			throw new UnableToLoadMonitoringDataHandlerException(ex.getMessage(), ex);
		}
	}

	private static String makeKey(final byte type, final byte version) {
		// Type 0x01 and version 0x0A give the key "010A".
		return Bytes.toHexString(type) + Bytes.toHexString(version);
	}
}
