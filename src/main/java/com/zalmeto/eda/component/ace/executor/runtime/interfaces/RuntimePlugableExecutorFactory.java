/*
 * Stateless default IRuntimePlugableExecutorFactory that builds concrete RuntimePlugableExecutor
 * components and wraps them in RuntimePlugableExecutorFP process nodes. A caller first makes the
 * runtime component from the model identity values, the characteristic maps and the plugin. It
 * then passes that component, with the next process in the flow, to makeRuntimeProcess to link it
 * into a process chain. Because no fields are kept, one instance can serve any number of calls.
 */
package com.zalmeto.eda.component.ace.executor.runtime.interfaces;

import com.zalmeto.eda.component.ace.executor.runtime.RuntimePlugableExecutor;
import com.zalmeto.eda.component.ace.executor.runtime.RuntimePlugableExecutorFP;
import com.zalmeto.eda.framework.runtime.ace.IRuntimeExecutorPlugin;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.IProcess;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;

import java.util.Map;

public class RuntimePlugableExecutorFactory implements IRuntimePlugableExecutorFactory {
    @Override
    public IRuntimePlugableExecutor makeRuntimeComponent(String executorName,
                                                         String executorObjectId,
                                                         String definitionName,
                                                         String definitionObjectId,
                                                         Map<String, IRuntimeCharacteristic> runtimeCharacteristics,
                                                         Map<String, IRuntimeCharacteristic> configParamRuntimeCharcs,
                                                         IRuntimeExecutorPlugin iRuntimeExecutorPlugin) {
        // Arguments go straight through in the same order, and the factory makes no null or
        // consistency checks of its own.
        return new RuntimePlugableExecutor(executorName, executorObjectId, definitionName, definitionObjectId,
                runtimeCharacteristics, configParamRuntimeCharcs, iRuntimeExecutorPlugin);
    }

    @Override
    public IRuntimePlugableExecutorFP makeRuntimeProcess(IRuntimePlugableExecutor runtimeGenericExecutor, IProcess nextProcess) {
        return new RuntimePlugableExecutorFP(runtimeGenericExecutor, nextProcess);
    }

    @Override
    public IRuntimePlugableExecutorFP makeRuntimeProcess(IRuntimePlugableExecutor runtimeGenericExecutor, IProcess nextProcess, String processName) {
        // Unlike the two-argument overload, this one hands an explicit process name to the
        // RuntimePlugableExecutorFP constructor.
        return new RuntimePlugableExecutorFP(runtimeGenericExecutor, nextProcess, processName);
    }
}
