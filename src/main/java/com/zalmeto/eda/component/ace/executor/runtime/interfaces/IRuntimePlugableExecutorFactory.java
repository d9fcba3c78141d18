package com.zalmeto.eda.component.ace.executor.runtime.interfaces;

import com.zalmeto.eda.framework.runtime.ace.IRuntimeExecutorPlugin;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.IProcess;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;

import java.util.Map;

/**
 * <code>IRuntimePlugableExecutorFactory</code> interface defines methods which allow creation of new generic executor runtime components and
 * process objects from generic executor runtime components.
 * <p>
 * This factory is exposed to (ACE Generic Executor) factory developer only.
 * </p>
 */
public interface IRuntimePlugableExecutorFactory {
    /**
     * Creates new generic executor runtime component.
     *
     * @param executorName             the name of the executor defined in the model.
     * @param executorObjectId         the ID of the executor object defined in the model.
     * @param definitionName           the name of the executor definition defined in the model.
     * @param definitionObjectId       the ID of the executor definition object defined in the model.
     * @param runtimeCharacteristics   the map of runtime characteristics of the executor.
     * @param configRuntimeCharcs      the map of configuration runtime characteristics declared in the model definition of executor.
     * @param runtimeExecutorPlugin    the runtime instance of executor plugin declared in the model definition.
     * @return  new generic executor runtime component
     */
    IRuntimePlugableExecutor makeRuntimeComponent(String executorName,
                                                  String executorObjectId,
                                                  String definitionName,
                                                  String definitionObjectId,
                                                  Map<String, IRuntimeCharacteristic> runtimeCharacteristics,
                                                  Map<String, IRuntimeCharacteristic> configRuntimeCharcs,
                                                  IRuntimeExecutorPlugin runtimeExecutorPlugin);

    /**
     * Creates new IRuntimePlugableExecutorFP process from generic executor runtime component.
     *
     * @param runtimeGenericExecutor    the runtime generic executor object.
     * @param nextProcess               the next process/IEndBlob in the flow.
     * @return  new IRuntimePlugableExecutorFP instance
     */
    IRuntimePlugableExecutorFP makeRuntimeProcess(IRuntimePlugableExecutor runtimeGenericExecutor, IProcess nextProcess);

    /**
     * Creates new IRuntimePlugableExecutorFP process from generic executor runtime component.
     *
     * @param runtimeGenericExecutor    the runtime generic executor object.
     * @param nextProcess               the next process/IEndBlob in the flow.
     * @param processName               the process name.
     * @return  new IRuntimePlugableExecutorFP instance
     */
    IRuntimePlugableExecutorFP makeRuntimeProcess(IRuntimePlugableExecutor runtimeGenericExecutor, IProcess nextProcess, String processName);
}
