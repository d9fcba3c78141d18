package com.zalmeto.eda.component.ace.executor.runtime.interfaces;

import com.zalmeto.eda.framework.runtime.decisionprocessflow.IProcess;
import com.zalmeto.eda.initialisation.api.IDeinitialisableProcess;
import com.zalmeto.eda.initialisation.api.IInitialisableProcess;

/**
 * <code>IRuntimePlugableExecutorFP</code> is an interface representing internal process wrapper of {@link IRuntimePlugableExecutor}.
 * <p>
 * <code>IRuntimePlugableExecutorFP</code> is exposed only to (ACE Generic Executor) framework developer.
 * </p>
 * <b><i>Note:</i></b> Multi-threaded safe.
 */
public interface IRuntimePlugableExecutorFP extends IProcess, IInitialisableProcess, IDeinitialisableProcess {
}
