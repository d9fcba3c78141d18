package com.zalmeto.eda.component.scriptmodel.executor.runtime.interfaces;

import com.zalmeto.eda.framework.runtime.common.exceptions.StratmanException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;

import java.util.Map;

/**
 * Interface to evaluate and validate script model
 *
 * 
 */
public interface IScriptModelAdaptor {

    /**
     * Evaluate Script Model command using EDAL provider like R Script Model or
     * Groovy script model
     *
     * @param modelText
     * @param trxState
     * @param cMap
     * @throws com.zalmeto.eda.framework.runtime.common.exceptions.StratmanException
     */
    void eval(String modelText, ITransactionState trxState, Map<String, IRuntimeCharacteristic> cMap) throws StratmanException;

    /**
     * Validate Script Model command using EDAL provider like R Script Model
     * Groovy script model
     *
     * @param cmdText
     * @throws com.zalmeto.eda.framework.runtime.common.exceptions.StratmanException
     */
    void validate(String cmdText) throws StratmanException;

}
