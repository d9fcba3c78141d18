/*
 * Builds and writes the entry and exit trace records for one plugin executor run. The constructor
 * stores the names and, only when tracing is on, gathers the plugin name plus deployed and current
 * version strings. logProcessEntry and logProcessExit format these values, send them to the
 * standard trace and return the same text. When tracing is off, both methods log nothing and
 * return null.
 */
package com.zalmeto.eda.component.ace.executor.runtime;

import com.zalmeto.eda.framework.runtime.ace.IRuntimeExecutorPlugin;
import com.zalmeto.eda.framework.runtime.ace.IRuntimePluginProperties;
import com.zalmeto.eda.framework.runtime.ace.IRuntimePluginPropertiesSupport;
import com.zalmeto.eda.framework.runtime.common.trace.Trace;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

class ProcessTrace {

    /**
     * Message patterns and labels are read from the resource bundle named Bundle in this class's
     * package, for the default locale, through this class's loader.
     */
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle(ProcessTrace.class.getPackage().getName()
            + ".Bundle", Locale.getDefault(), ProcessTrace.class.getClassLoader()); //$NON-NLS-1$

    private final boolean traceOn;
    private final String executorName;
    private final String definitionName;
    private String pluginName;
    private String deployedPluginVersion;
    private String deployedAceFwkApiVersion;
    private String currentPluginVersion;
    private String currentAceFwkApiVersion;

    ProcessTrace(boolean traceOn, String executorName, String definitionName
            , IRuntimeExecutorPlugin pluginRuntime, IRuntimePluginProperties deployedPluginProp) {
        this.traceOn = traceOn;
        this.executorName = executorName;
        this.definitionName = definitionName;

        // When tracing is off the capture is skipped, leaving pluginName and the version fields
        // null; the log methods check traceOn first and never read them in that case.
        if (traceOn) {
            capturePluginProperties(pluginRuntime, deployedPluginProp);
        }
    }

    /**
     * Values are layered so later sources win: first a name made up from the runtime class with NA
     * deployed versions and default current versions, then the deployed properties if given, then
     * the plugin's own reports if it supports them. The plugin never overrides the deployed
     * versions, only the name and the current versions.
     */
    private void capturePluginProperties(IRuntimeExecutorPlugin pluginRuntime, IRuntimePluginProperties deployedPluginProp) {
        String notApplicable = BUNDLE.getString("NA");  //$NON-NLS-1$
        
        // plugin name could be the one from plugin runtime
        pluginName = getMakeUpPluginName(pluginRuntime);

        // deploy time
        deployedPluginVersion = notApplicable;
        deployedAceFwkApiVersion = notApplicable;

        // current installed for plugin runtime
        currentPluginVersion = BUNDLE.getString("CURRENT_PLUGIN_EARLY_ADOPTER_VERSION"); //$NON-NLS-1$
        // Default current framework API version, kept unless the plugin reports its own below.
        currentAceFwkApiVersion = "1.1.0"; //$NON-NLS-1$

        if (deployedPluginProp != null) {
            deployedPluginVersion = deployedPluginProp.getPluginVersion();
            deployedAceFwkApiVersion = deployedPluginProp.getAceFrameworkApiVersion();
            // plugin name will be from deployment properties, if available
            pluginName = deployedPluginProp.getPluginName();
        }

        if (pluginRuntime instanceof IRuntimePluginPropertiesSupport) {
            IRuntimePluginPropertiesSupport runtimePluginPropertiesSupport = (IRuntimePluginPropertiesSupport) pluginRuntime;
            pluginName = runtimePluginPropertiesSupport.getPluginName();
            currentPluginVersion = runtimePluginPropertiesSupport.getCurrentInstalledPluginVersion();
            currentAceFwkApiVersion = runtimePluginPropertiesSupport.getBuiltUponAceFrameworkApiVersion();
        }
    }

    /**
     * Fills the MAKE_UP_PLUGIN_NAME pattern with the plugin's simple class name;
     * RuntimePlugableExecutor also uses it when filling in missing deployed properties after
     * deserialisation.
     */
    static String getMakeUpPluginName(IRuntimeExecutorPlugin pluginRuntime) {
        return MessageFormat.format(BUNDLE.getString("MAKE_UP_PLUGIN_NAME"), pluginRuntime.getClass().getSimpleName()); //$NON-NLS-1$
    }
    
    String logProcessEntry() {
        if (traceOn) {

            // for process entry
            String name = MessageFormat.format(BUNDLE
                .getString("TRACE_PROCESS_ENTRY_NAME"), executorName, definitionName); //$NON-NLS-1$
            // Five values fill the additional-info pattern in this order: plugin name, deployed
            // plugin version, deployed framework version, current plugin version, current
            // framework version.
            String additionalInfo = MessageFormat.format(BUNDLE.getString("TRACE_PROCESS_ENTRY_ADDITIONAL_INFO"), //$NON-NLS-1$
                pluginName, deployedPluginVersion, deployedAceFwkApiVersion, currentPluginVersion, currentAceFwkApiVersion);

            // The true flag marks this as an entry record; logProcessExit passes false.
            Trace.instance().logStandardTrace(true, name, additionalInfo);

            // The returned text joins the two formatted parts with " - ", so callers can reuse
            // what was logged.
            return name + " - " + additionalInfo; //$NON-NLS-1$
        }
        return null;
    }

    String logProcessExit() {
        if (traceOn) {

            // for process exit
            Trace.instance().logStandardTrace(false, executorName, pluginName);

            return executorName + " - " + pluginName; //$NON-NLS-1$
        }
        return null;
    }
}
