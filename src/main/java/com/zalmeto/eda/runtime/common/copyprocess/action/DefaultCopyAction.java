package com.zalmeto.eda.runtime.common.copyprocess.action;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.runtime.common.trace.ITrace;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

/**
 * The default implementation of the {@code CopyAction} interface.
 * 
 * Its own action does nothing; only its nested actions are executed.
 */
@ProviderType
public class DefaultCopyAction extends AbstractCopyAction {

	private static final long serialVersionUID = 8245045677180878795L;

	/**
	 * Does nothing on purpose: this action only groups nested actions, optionally under one
	 * condition.
	 */
	@Override
	protected void executeAction(ITransactionState txState, ITrace trace) {
	}
}
