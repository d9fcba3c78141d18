/*
 * Chooses the IProtocolHandler that monitoring output is written through. A handler class named in
 * the agent configuration is resolved once, during static initialisation, and kept in a static
 * field. Each getProtocolHandler call then creates a new instance of that class. It falls back to
 * a DefaultAnalyticalDataPacker wrapping a DefaultMonitoringDataPacker when no class was resolved
 * or instantiation fails.
 */
package com.zalmeto.eda.framework.da.monitoring.dataobservation;

import com.zalmeto.eda.framework.da.monitoring.DefaultAnalyticalDataPacker;
import com.zalmeto.eda.framework.da.monitoring.DefaultMonitoringDataPacker;
import com.zalmeto.eda.framework.da.monitoring.loader.MonitoringDataHandlerManager;
import com.zalmeto.eda.framework.runtime.common.config.DecisionAgentConfig;
import com.zalmeto.eda.framework.runtime.common.logging.Logger;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.util.NoSuchElementException;

public class DataObservationProtocolHandlerFactory {

    private static final String DATA_CAPTURE_CONFIG_TAG = "datacapture.protocol";
    private static final String DATA_CAPTURE_ENABLED_TAG = "datacapture.enabled";
    /**
     * Null when data capture is disabled or the configured class could not be loaded; it is never
     * recomputed, so later configuration changes are not seen here.
     */
    private static final Class protocolHandlerClass = initaliseProtocolHandlerClass();
    /**
     * One manager shared by every fallback handler built in getDefaultProtocolHandler.
     */
    private static final MonitoringDataHandlerManager HANDLER_MANAGER = new MonitoringDataHandlerManager("MonitoringDataHandlerDefinition.properties");

    private DataObservationProtocolHandlerFactory() {
    }

    /**
     * Resolution takes two lookups: with datacapture.protocol = json, the class name is read from
     * datacapture.protocol.json. A NoSuchElementException, an unknown class or a class not
     * implementing IProtocolHandler is logged as a warning and yields null instead of failing
     * class initialisation.
     */
    private static Class initaliseProtocolHandlerClass() {
        try {
            Class<? extends IProtocolHandler> clazz = null;
            if (readDAPropertiesMonitoringOverride()) {
                clazz = Class.forName(getProtocolPathFromConfig()).asSubclass(IProtocolHandler.class);
            }
            return clazz;
        } catch (NoSuchElementException | ClassNotFoundException | ClassCastException e) {
            Logger.instance().warn(DataObservationProtocolHandlerFactory.class,
                    LoggerUtilities.getMessage("Could not load DataCapture protocol handler {0}. Using DefaultMonitoringDataPacker instead.",
                            new Object[]{e.getMessage()}));
            return null;
        }
    }

    private static boolean readDAPropertiesMonitoringOverride() {
        // Only the value true, ignoring case and surrounding spaces, enables a configured handler;
        // any other value leaves the default in use.
        final String monitoringEnabledInDAProperties = DecisionAgentConfig.instance().getProperty(DATA_CAPTURE_ENABLED_TAG).trim();
        return Boolean.TRUE.toString().equalsIgnoreCase(monitoringEnabledInDAProperties);
    }

    public static IProtocolHandler getProtocolHandler() {
        IProtocolHandler protocolHandlerInstance = null;

        if (protocolHandlerClass != null) {
            protocolHandlerInstance = createProtocolHandlerInstance();
        }

        // Covers both the unconfigured case and a failed instantiation, so this method never
        // returns null.
        if (protocolHandlerInstance == null) {
            protocolHandlerInstance = getDefaultProtocolHandler();
        }

        return protocolHandlerInstance;
    }

    /**
     * Needs an accessible no-argument constructor; instantiation or access failures are logged at
     * error level and return null so the caller falls back to the default.
     */
    private static IProtocolHandler createProtocolHandlerInstance() {
        try {
            return (IProtocolHandler) protocolHandlerClass.newInstance();
        } catch (InstantiationException | IllegalAccessException | ClassCastException e) {
            Logger.instance().error(DataObservationProtocolHandlerFactory.class,
                    LoggerUtilities.getMessage("Can not create DataCapture protocol handler {0}. Using DefaultMonitoringDataPacker instead.",
                            new Object[]{e.getMessage()}));
            return null;
        }
    }

    private static String getProtocolNameFromConfig() {
        return DecisionAgentConfig.instance().getProperty(DATA_CAPTURE_CONFIG_TAG).trim();
    }

    private static String getProtocolPathFromConfig() {
        return DecisionAgentConfig.instance().getProperty(DATA_CAPTURE_CONFIG_TAG + "." + getProtocolNameFromConfig()).trim();
    }

    private static IProtocolHandler getDefaultProtocolHandler() {
        return new DefaultAnalyticalDataPacker(new DefaultMonitoringDataPacker(HANDLER_MANAGER), HANDLER_MANAGER);
    }
}
