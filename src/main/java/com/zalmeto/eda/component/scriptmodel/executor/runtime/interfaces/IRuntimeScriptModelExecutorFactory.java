package com.zalmeto.eda.component.scriptmodel.executor.runtime.interfaces;

import com.zalmeto.eda.framework.runtime.decisionprocessflow.IProcess;

/**
 * Factory to create instances of runtime script model component and runtime
 * script model FP
 *
 * 
 */
public interface IRuntimeScriptModelExecutorFactory {

    /**
     * Create an instnace of runtime script model component.
     *
     * @param componentName
     * @param uniqueId
     * @return
     */
    IRuntimeScriptModelExecutor makeRuntimeComponent(String componentName, String uniqueId);

    /**
     * Create an instance of an runtime script model Process.
     *
     * @param runtimeComponent RuntimeScript model object.
     * @param nextProcess next process to call
     * @return the newly created runtime component.
     */
    IRuntimeScriptModelExecutorFP makeRuntimeProcess(IRuntimeScriptModelExecutor runtimeComponent, IProcess nextProcess);

    /**
     * Create an instance of an runtime script model Process.
     *
     * @param runtimeComponent RuntimeScript model object.
     * @param nextProcess next process to call
     * @param name process name
     * @return the newly created runtime component.
     */
    IRuntimeScriptModelExecutorFP makeRuntimeProcess(IRuntimeScriptModelExecutor runtimeComponent, IProcess nextProcess, String name);
}
