/*
 * Runs one pluggable executor plugin within a transaction. Each execute call writes the four
 * default identity characteristics directly and collects the remaining characteristics, the
 * variable mappings and any config parameters into a new MappedGroupCharacteristic keyed by name.
 * It then hands that group to the plugin between entry and exit trace calls. Deployed plugin
 * properties are held here and pushed to plugins that support them, both at initialisation and
 * before each run. Initialise and deinitialise calls reach the plugin only if it implements the
 * matching interface, and deserialisation fills in missing deployed properties with made-up
 * defaults.
 */
package com.zalmeto.eda.component.ace.executor.runtime;

import com.zalmeto.eda.component.ace.executor.runtime.interfaces.DefaultCharType;
import com.zalmeto.eda.component.ace.executor.runtime.interfaces.IDeployedPluginPropertiesSupport;
import com.zalmeto.eda.component.ace.executor.runtime.interfaces.IRuntimePlugableExecutor;
import com.zalmeto.eda.component.ace.executor.runtime.interfaces.RuntimePluginPropertiesFactory;
import com.zalmeto.eda.framework.runtime.ace.IMappedGroupCharacteristic;
import com.zalmeto.eda.framework.runtime.ace.IRuntimeExecutorPlugin;
import com.zalmeto.eda.framework.runtime.ace.IRuntimePluginProperties;
import com.zalmeto.eda.framework.runtime.ace.IRuntimePluginPropertiesSupport;
import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.exceptions.StratmanException;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;
import com.zalmeto.eda.initialisation.api.IDeinitialisableProcess;
import com.zalmeto.eda.initialisation.api.IInitialisableProcess;
import com.zalmeto.eda.initialisation.api.InitialisationException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

public class RuntimePlugableExecutor implements IRuntimePlugableExecutor, IDeployedPluginPropertiesSupport {

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 20170922064510L;
    private final String executorName;
    /**
     * Character token form of executorName, built once in the constructor and returned by
     * getSMName.
     */
    private final ISMValue executorSMName;
    private final String executorObjectId;
    private final String definitionName;
    private final String definitionObjectId;
    /**
     * Keyed by the name the plugin sees; keys equal to a DefaultCharType key are written by this
     * class instead of being passed to the plugin.
     */
    private final Map<String, IRuntimeCharacteristic> runtimeCharacteristics;
    /**
     * Also exposed to the plugin by name; an entry here replaces a characteristic with the same
     * key from runtimeCharacteristics.
     */
    private final Map<String, IRuntimeCharacteristic> runtimeVariableMappings;
    private final IRuntimeExecutorPlugin runtimeExecutorPlugin;

    /**
     * Null until setConfigParamRuntimeCharcs is called; execute skips it while null.
     */
    private Map<String, IRuntimeCharacteristic> configParamRuntimeCharcs;
    /**
     * Set through setDeployedPluginProperties or, if still null after deserialisation, filled in
     * by readObject.
     */
    private IRuntimePluginProperties deployedPluginProperties;
    
    /**
     * Same Bundle resource that ProcessTrace reads, used here for the early adopter version label.
     */
    private static ResourceBundle resBundle = ResourceBundle.getBundle(RuntimePlugableExecutor.class.getPackage()
        .getName() + ".Bundle", Locale.getDefault(), RuntimePlugableExecutor.class.getClassLoader()); //$NON-NLS-1$

    public RuntimePlugableExecutor(String executorName, String executorObjectId, String definitionName
            , String definitionObjectId, Map<String, IRuntimeCharacteristic> runtimeCharacteristics
            , Map<String, IRuntimeCharacteristic> runtimeVariableMappings
            , IRuntimeExecutorPlugin runtimeExecutorPlugin) {
        this.executorName = executorName;
        this.executorSMName = SMValueFactory.makeCharToken(executorName);
        this.executorObjectId = executorObjectId;
        this.definitionName = definitionName;
        this.definitionObjectId = definitionObjectId;
        this.runtimeCharacteristics = runtimeCharacteristics;
        this.runtimeVariableMappings = runtimeVariableMappings;
        this.runtimeExecutorPlugin = runtimeExecutorPlugin;
    }

    @Override
    public String getName() {
        return executorName;
    }

    @Override
    public ISMValue getSMName() {
        return executorSMName;
    }

    @Override
    public void setDeployedPluginProperties(IRuntimePluginProperties runtimePluginProperties) {
        this.deployedPluginProperties = runtimePluginProperties;
    }

    @Override
    public IRuntimePluginProperties getDeployedPluginProperties() {
        return deployedPluginProperties;
    }

    @Override
    public void execute(ITransactionState state, boolean trace) throws StratmanException {
        // A new tracer for each call captures the deployed properties as they stand at that
        // moment.
        ProcessTrace tracer = new ProcessTrace(trace, executorName, definitionName,
            runtimeExecutorPlugin, deployedPluginProperties);
        tracer.logProcessEntry();

        // A fresh group is built on each call, binding every mapped characteristic to this call's
        // state.
        IMappedGroupCharacteristic mappedGroupCharacteristic = new MappedGroupCharacteristic();

        for (Map.Entry<String, IRuntimeCharacteristic> entry : runtimeCharacteristics.entrySet()) {
            String key = entry.getKey();
            IRuntimeCharacteristic runtimeCharacteristic = entry.getValue();

            // if it is a default characteristic, then set the value and go to next
            if (isDefaultCharacteristic(key)) {
                setDefaultCharsValue(key, runtimeCharacteristic, state);
                continue;
            }

            // otherwise, add as mapped characteristic to the mapped group characteristic
            mappedGroupCharacteristic.addCharacteristic(
                key
                , new MappedAtomicCharacteristic(runtimeCharacteristic, state)
                );
        }
        // Mappings are added after the characteristics, so for a shared key such as "amount" the
        // mapping's wrapper replaces the characteristic's, because the map put overwrites it.
        for (Map.Entry<String, IRuntimeCharacteristic> entry : runtimeVariableMappings.entrySet()) {
            mappedGroupCharacteristic.addCharacteristic(
                entry.getKey()
                , new MappedAtomicCharacteristic(entry.getValue(), state)
                );
        }

        // add config parameters as one of the variable mappings
        if (configParamRuntimeCharcs != null) {
            // Config parameters go in last and so override any earlier entry with the same key.
            for (Map.Entry<String, IRuntimeCharacteristic> entry : configParamRuntimeCharcs.entrySet()) {
                mappedGroupCharacteristic.addCharacteristic(
                    entry.getKey()
                    , new MappedAtomicCharacteristic(entry.getValue(), state)
                    );
            }
        }

        // set the deployed plugin properties
        if (runtimeExecutorPlugin instanceof IRuntimePluginPropertiesSupport) {
            ((IRuntimePluginPropertiesSupport)runtimeExecutorPlugin).setDeployedPluginProperties(deployedPluginProperties);
        }

        // If the plugin throws, logProcessExit is not reached and no exit trace is written.
        this.runtimeExecutorPlugin.execute(mappedGroupCharacteristic);

        tracer.logProcessExit();
    }

    @Override
    public void setConfigParamRuntimeCharcs(Map<String, IRuntimeCharacteristic> configParamRuntimeCharcs) {
        this.configParamRuntimeCharcs  = configParamRuntimeCharcs;
    }

    private boolean isDefaultCharacteristic(String key) {
        // Matches exactly the four reserved keys; calling equals on the constant key means a null
        // key returns false instead of throwing.
        return DefaultCharType.EXECUTOR_ID.getKey().equals(key)
            || DefaultCharType.EXECUTOR_NAME.getKey().equals(key)
            || DefaultCharType.DEFINITION_ID.getKey().equals(key)
            || DefaultCharType.DEFINITION_NAME.getKey().equals(key);
    }

    /**
     * A null characteristic is ignored, and a RuntimeDUException raised while writing is logged
     * and swallowed, so execute carries on with the remaining entries.
     */
    private void setDefaultCharsValue(String key, IRuntimeCharacteristic runtimeCharacteristic, ITransactionState state) {
        
        if (runtimeCharacteristic == null) {
            return;
        }

        try {
            IRuntimeAtomicCharacteristic atomicChar = runtimeCharacteristic.getAtomicVersion();
            // The value is stored as a character token; for example, the EXECUTOR_NAME key
            // receives this executor's name.
            atomicChar.setValue(state, SMValueFactory.makeCharToken(getDefaultCharValue(key)));
            
        } catch (RuntimeDUException e) {
            AExceptionManager.instance().logError(e);
        }
    }

    /**
     * Mirrors isDefaultCharacteristic key by key, so each reserved key maps to the matching
     * constructor argument.
     */
    private String getDefaultCharValue(String key) {

        if (DefaultCharType.EXECUTOR_ID.getKey().equals(key)) {
            return executorObjectId;

        } else if (DefaultCharType.EXECUTOR_NAME.getKey().equals(key)) {
            return executorName;

        } else if (DefaultCharType.DEFINITION_ID.getKey().equals(key)) {
            return definitionObjectId;

        } else if (DefaultCharType.DEFINITION_NAME.getKey().equals(key)) {
            return definitionName;
        }

        // Reached only for keys that isDefaultCharacteristic rejects, which execute never passes
        // to setDefaultCharsValue.
        return ""; //$NON-NLS-1$
    }

    /**
     * Ensure backwards compat by verifying that deployed plugin props
     * are not null when they de-serialise this object.
     * 
     * @param in
     *            object Input Stream to de-serialise the object from
     * 
     * @throws IOException
     *             if an I/O error occurred when de-serialising the object
     * 
     * @throws ClassNotFoundException
     *             if an error occurred when de-serialising the object
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Restores the serialised fields first, so deployedPluginProperties can be checked
        // afterwards.
        in.defaultReadObject();

        // only fill in deployed plugin properties when they are missing
        if (deployedPluginProperties == null) {
            // An object serialised without deployed properties gets the made-up plugin name, the
            // bundle's early adopter version label and framework API version "1.0.0".
            deployedPluginProperties = RuntimePluginPropertiesFactory.makeRuntimePluginProperties(
                ProcessTrace.getMakeUpPluginName(runtimeExecutorPlugin),
                resBundle.getString("CURRENT_PLUGIN_EARLY_ADOPTER_VERSION"),  //$NON-NLS-1$
                "1.0.0"); //$NON-NLS-1$
        }
    }
    
    @Override
    public void initialiseProcess() throws InitialisationException {
        // Deployed properties are pushed before the plugin's own initialisation, so the plugin can
        // read them during initialisation.
        if (runtimeExecutorPlugin instanceof IRuntimePluginPropertiesSupport) {
            ((IRuntimePluginPropertiesSupport)runtimeExecutorPlugin).setDeployedPluginProperties(deployedPluginProperties);
        }
        if (runtimeExecutorPlugin instanceof IInitialisableProcess) {
            ((IInitialisableProcess)runtimeExecutorPlugin).initialiseProcess();
        }
    }

    @Override
    public void deinitialiseProcess() {
        // Deinitialisation is forwarded only when the plugin implements IDeinitialisableProcess;
        // otherwise it does nothing.
        if (runtimeExecutorPlugin instanceof IDeinitialisableProcess) {
            ((IDeinitialisableProcess)runtimeExecutorPlugin).deinitialiseProcess();
        }
    }
}
