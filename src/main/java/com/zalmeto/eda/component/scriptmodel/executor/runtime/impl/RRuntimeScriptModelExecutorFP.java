/*
 * Binds the script model step to an adaptor loaded through ScriptModelAdaptorFactory.loadService,
 * and its constructors pass straight to the parent. The parent keeps the result, so this runs
 * again only while its cached adaptor is null, as after deserialization.
 */
package com.zalmeto.eda.component.scriptmodel.executor.runtime.impl;

import com.zalmeto.eda.component.r.interfaces.IRAdaptor;
import com.zalmeto.eda.component.scriptmodel.executor.runtime.interfaces.IRuntimeScriptModelExecutor;
import com.zalmeto.eda.component.scriptmodel.executor.runtime.interfaces.ScriptModelAdaptorFactory;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.IProcess;

public class RRuntimeScriptModelExecutorFP extends
AbstractRuntimeScriptModelExecutorFP
	{
	private static final long serialVersionUID = 20150209163000001L;

	public RRuntimeScriptModelExecutorFP(
			IRuntimeScriptModelExecutor runtimeComponent, IProcess nextProcess) {
		super(runtimeComponent, nextProcess);
	}

	public RRuntimeScriptModelExecutorFP(
			IRuntimeScriptModelExecutor runtimeComponent, IProcess nextProcess,
			String processName) {
		super(runtimeComponent, nextProcess, processName);
	}

	@Override
	protected IRAdaptor provideScriptModelAdaptor() {
		return new ScriptModelAdaptorFactory().loadService();
	}

}
