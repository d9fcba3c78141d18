package com.zalmeto.eda.component.ace.executor.runtime.interfaces;

import com.zalmeto.eda.framework.runtime.common.INamed;
import com.zalmeto.eda.framework.runtime.common.exceptions.StratmanException;
import com.zalmeto.eda.framework.runtime.common.values.ISMNamed;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.initialisation.api.IDeinitialisableProcess;
import com.zalmeto.eda.initialisation.api.IInitialisableProcess;

import java.io.Serializable;
import java.util.Map;

/**
 * <code>IRuntimePlugableExecutor</code> is an interface points to the specific executor implementation of {@link com.zalmeto.eda.framework.runtime.ace.IExecutorPlugin} object.
 * It is assumed {@link com.zalmeto.eda.framework.runtime.ace.IExecutorPlugin} object represents configuration of executor object loaded from DDS.
 * <p>
 * <code>IRuntimePlugableExecutor</code> uses {@link com.zalmeto.eda.framework.runtime.ace.IExecutorPlugin} object as the configuration of running component instance.
 * It is also responsible for creating any non-serializable objects when {@link IRuntimePlugableExecutor#initialiseProcess} method is invoked
 * and removing such objects associated with a runtime component when the {@link IRuntimePlugableExecutor#deinitialiseProcess} method is invoked.
 * </p><p>
 * <code>IRuntimePlugableExecutor</code> is exposed to (ACE Generic Executor) developers.
 * </p>
 */
public interface IRuntimePlugableExecutor extends INamed, ISMNamed, IInitialisableProcess, IDeinitialisableProcess, Serializable {
    /**
     * Executes generic executor plugin business logic.
     *
     * @param state  the transaction state object
     * @param trace  the trace flag
     * @throws StratmanException if an error occurred during plugin execution
     */
    void execute(ITransactionState state, boolean trace) throws StratmanException;

    /**
     * Used for internal Smart Decisioning needs, not for a public use.
     * <p>
     * <b><i>Used for internal Smart Decisioning needs, not for a public use.</i></b>
     * </p>
     * @param configParamRuntimeCharcs map of the configuration runtime characteristics
     */
    void setConfigParamRuntimeCharcs(Map<String, IRuntimeCharacteristic> configParamRuntimeCharcs);
}
