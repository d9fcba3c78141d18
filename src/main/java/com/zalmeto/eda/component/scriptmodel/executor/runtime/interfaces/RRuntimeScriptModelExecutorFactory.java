/*
 * Builds the R-based runtime pieces of a script model: makeRuntimeComponent returns a
 * RuntimeScriptModelExecutor built from the component name and unique id, and the
 * makeRuntimeProcess overloads wrap such a component, together with the next process in the chain,
 * in an RRuntimeScriptModelExecutorFP.
 */
package com.zalmeto.eda.component.scriptmodel.executor.runtime.interfaces;

import com.zalmeto.eda.component.scriptmodel.executor.runtime.impl.RRuntimeScriptModelExecutorFP;
import com.zalmeto.eda.component.scriptmodel.executor.runtime.impl.RuntimeScriptModelExecutor;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.IProcess;

/**
 * Factory to create instances of runtime script model component and runtime
 * script model FP. R implementation
 *
 * 
 */
public class RRuntimeScriptModelExecutorFactory implements IRuntimeScriptModelExecutorFactory {

    @Override
    public IRuntimeScriptModelExecutor makeRuntimeComponent(String componentName, String uniqueId) {
        return new RuntimeScriptModelExecutor(componentName, uniqueId);
    }

    @Override
    public IRuntimeScriptModelExecutorFP makeRuntimeProcess(IRuntimeScriptModelExecutor runtimeComponent, IProcess nextProcess) {
        return new RRuntimeScriptModelExecutorFP(runtimeComponent, nextProcess);
    }

    @Override
    public IRuntimeScriptModelExecutorFP makeRuntimeProcess(IRuntimeScriptModelExecutor runtimeComponent, IProcess nextProcess, String name) {
        // Passes the process name on to the process constructor; otherwise matches the
        // two-argument overload.
        return new RRuntimeScriptModelExecutorFP(runtimeComponent, nextProcess, name);
    }
}
