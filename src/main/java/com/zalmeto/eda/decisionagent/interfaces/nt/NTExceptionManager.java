package com.zalmeto.eda.decisionagent.interfaces.nt;

import com.zalmeto.eda.framework.runtime.common.exceptions.AThreadedExceptionManager;

import org.grlea.logBridge.LogBridge;

/**
 * Adds no behaviour. The z/OS log bridge factories use its class as a key for the exception log.
 */
public abstract class NTExceptionManager extends AThreadedExceptionManager {

	/**
	 * create an exception manager
	 * 
	 * @param logBridge
	 *            the log bridge to use
	 */
	public NTExceptionManager(LogBridge logBridge) {
		super(logBridge);
	}

}
