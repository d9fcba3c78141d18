package com.zalmeto.eda.component.scriptmodel.executor.runtime.interfaces;

import com.zalmeto.eda.framework.runtime.decisionprocessflow.IProcess;

/**
 * Runtime Process Script Model Exector
 *
 * 
 */
public interface IRuntimeScriptModelExecutorFP extends IProcess {

}
