package com.zalmeto.eda.component.scriptmodel.executor.runtime.interfaces;

import com.zalmeto.eda.component.r.interfaces.IRAdaptor;
import com.zalmeto.eda.framework.runtime.common.INamed;
import com.zalmeto.eda.framework.runtime.common.exceptions.StratmanException;
import com.zalmeto.eda.framework.runtime.common.values.ISMNamed;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;

import java.util.Map;

/**
 * Runtime Script Model Executor running in memory.
 *
 */
public interface IRuntimeScriptModelExecutor extends INamed, ISMNamed {

    /**
     * Execute Script model by using transaction state, R adapter and it is
     * lookup or not.
     *
     * @param transactionState
     * @param rAdaptor
     * @param isLookup
     * @throws StratmanException
     */
    void execute(ITransactionState transactionState, IRAdaptor rAdaptor, boolean isLookup) throws StratmanException;

    /**
     * gets Uniqueid of Object.
     *
     * @return
     */
    String getObjectID();

    /**
     * Get Script model code. Decompress model code and script model
     * characteristics
     *
     * @return
     */
    byte[] getCompressedContent();

    /**
     * Set Script model code in compress version.
     *
     * @param modelData
     */
    void setCompressedContent(byte[] modelData);

    /**
     * Set Script Model name from deployment model file.
     *
     * @param modelName
     */
    void setModelName(String modelName);

    /**
     * Get Script Model name
     *
     * @return
     */
    String getModelName();

    /**
     * Get Script Model Executor component name
     *
     * @return
     */
    String getComponentName();

    /**
     * Get Script Model Object ID OR script model UUID
     *
     * @return
     */
    String getModelObjectID();

    /**
     * Set Script Model Object ID OR script model UUID
     *
     * @param modelObjectId
     */
    void setModelObjectID(String modelObjectId);

    /**
     * Get Script model name
     *
     * @return
     */
    String getModelComponentName();

    /**
     * Set Script model name
     *
     * @param modelComponentName
     */
    void setModelComponentName(String modelComponentName);

    /**
     * Get script model object name.
     *
     * @return
     */
    ISMValue getComponentSMName();

    /**
     * Get Script Model Characteristic Map
     *
     * @return
     */
    Map<String, IRuntimeCharacteristic> getCharacteristicMap();

    /**
     * Set Script model characteristic Map
     *
     * @param characteristicMap
     */
    void setCharacteristicMap(Map<String, IRuntimeCharacteristic> characteristicMap);

    /**
     * Setter Default charactericter Map
     *
     * @param characteristicMap
     */
    void setDefaultCharactericterMap(Map<DefaultCharTypes, IRuntimeCharacteristic> characteristicMap);

}
