/*
 * Builds the list of analytical data handlers from configuration. The handlers key holds
 * comma-separated symbolic names, and each name maps to a class name stored under the per-handler
 * prefix. Each class is loaded and created through its no-argument constructor. It gets the logger
 * if it implements the logging variant, and is then initialized with properties scoped to its own
 * key. A handler whose lookup, loading, cast or init fails with one of the caught exceptions is
 * logged and left out, so the returned list holds only handlers whose init returned normally.
 */
package com.zalmeto.eda.framework.runtime.decisionagent.monitoring;

import com.zalmeto.eda.framework.runtime.common.config.IConfigAccessor;
import com.zalmeto.eda.framework.runtime.common.config.SecurityConfig;
import com.zalmeto.eda.framework.runtime.common.logging.ILogger;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

	public final class AnalyticalDataHandlerLoader {
		final static String HANDLERS_KEY = "datacapture.handlers";
		final static String HANDLER_KEY_PREFIX = "datacapture.handler.";

		private AnalyticalDataHandlerLoader() {}

		/**
		 * Returns an empty list when the handlers key is absent. For example, handlers "a, b" give
		 * the keys datacapture.handler.a and datacapture.handler.b, tried in that order; a caught
		 * failure on a does not stop b from loading.
		 */
		public static List<IAnalyticalDataHandler> getHandlerList(ILogger logger, IConfigAccessor configuration) {
			
			List<String> symbolicHandlerList; 
			try {
				symbolicHandlerList = getSymbolicHandlerNameList(configuration);
			} catch (NoSuchElementException ex) {
				logger.debug(AnalyticalDataHandlerLoader.class, "Data Capture handlers key ["+ HANDLERS_KEY +"] not found.  No data capture handler will be loaded.");
				return new ArrayList<>();
			}
			
			List<IAnalyticalDataHandler> handlerList = new ArrayList<>();
			for (String symbolicName: symbolicHandlerList) {
				String key = HANDLER_KEY_PREFIX + symbolicName;
				try {
					IAnalyticalDataHandler handler = createHandler(logger, configuration, key);
					handlerList.add(handler);
					logger.debug(AnalyticalDataHandlerLoader.class, "Data Capture handler loaded ["+ symbolicName +"]");
				} catch (NoSuchElementException ex) {
					logger.warn(AnalyticalDataHandlerLoader.class, "Data Capture handler symbolic name not found ["+ key +"]");
				} catch (InstantiationException|ClassNotFoundException|IllegalAccessException ex) {
					logger.exception(AnalyticalDataHandlerLoader.class, ex, "Error instantiating data capture handler class");
				}
				catch (ClassCastException ex) {
					logger.exception(AnalyticalDataHandlerLoader.class, ex, "Invalid analytical data handler class");
				}
				catch (AnalyticalDataHandlerException ex) {
					logger.exception(AnalyticalDataHandlerLoader.class, ex, "Error initializing data capture handler class");
				}
			}
			return handlerList;
		}
		
		private static IAnalyticalDataHandler createHandler(ILogger logger, IConfigAccessor configuration, String key) throws ClassNotFoundException, InstantiationException, IllegalAccessException, AnalyticalDataHandlerException {
			String className = getHandlerClassName(configuration, key);
			Class<? extends IAnalyticalDataHandler> clazz = Class.forName(className).asSubclass(IAnalyticalDataHandler.class);
			IAnalyticalDataHandler handler = clazz.newInstance();
			// The handler's settings are read under its own key, so a request for url resolves to
			// datacapture.handler.a.url.
			IConfigurationProperties config = new ConfigAccessorConfigurationProperties(key, configuration);
			// The logger is set before init so the handler can already log during initialization.
			setLogger(handler, logger);
			handler.init(config);
			return handler;
		}

		/**
		 * Looks the class name up in the main configuration first and falls back to SecurityConfig
		 * only when that throws NoSuchElementException; either result is trimmed.
		 */
		private static String getHandlerClassName(IConfigAccessor configuration, String key) {
			String className = "";
			try {
				className = configuration.getProperty(key).trim();
			} catch(NoSuchElementException ex) {
				className = SecurityConfig.instance().getProperty(key).trim();
			}
			return className;
		}

		private static void setLogger(IAnalyticalDataHandler handler, ILogger logger) {
			if (handler instanceof ILoggingAnalyticalDataHandler) {
				((ILoggingAnalyticalDataHandler)handler).setLogger(logger);
			}
		}
		
		private static List<String> getSymbolicHandlerNameList(IConfigAccessor configuration) {
			List<String> symbolicHandlerNameList = new ArrayList<>();
			// Only space characters are removed before splitting, and empty entries from doubled
			// or trailing commas are dropped, so " a,,b ," gives [a, b].
			String[] handlerNames = configuration.getProperty(HANDLERS_KEY).replaceAll("[ ]*","").split(",");
			for(String handlerName: handlerNames) {
				if (!handlerName.isEmpty()) {
					symbolicHandlerNameList.add(handlerName);
				}
			}
			return symbolicHandlerNameList;
		}

	}
