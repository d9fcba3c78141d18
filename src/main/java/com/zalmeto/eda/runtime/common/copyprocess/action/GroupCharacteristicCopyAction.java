/*
 * Copies one group characteristic to another, using a GroupCharacteristicReference. The params are
 * built once at construction, and each execution creates a new
 * GroupCharacteristicCopyImplementation for the current transaction state and trace. Before
 * copying, it checks the parent group chains of both the source and the target. If either chain
 * refers to a dynamic element that does not exist, nothing is copied.
 */
package com.zalmeto.eda.runtime.common.copyprocess.action;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.runtime.common.exceptions.StratmanException;
import com.zalmeto.eda.framework.runtime.common.trace.ITrace;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeGroupCharacteristic;

/**
 * This class manages copying values from one DU group characteristic to another.
 */
@ProviderType
public class GroupCharacteristicCopyAction extends AbstractCopyAction {

	private static final long serialVersionUID = -7564426173564095399L;

	/**
	 * Holds the source, the target and the reference. This one object is reused by every execution
	 * of the action.
	 */
	private final GroupCharacteristicCopyParams params;

	public GroupCharacteristicCopyAction(IRuntimeGroupCharacteristic source, IRuntimeGroupCharacteristic target,
		GroupCharacteristicReference characteristicReference) {

		this.params = new GroupCharacteristicCopyParams(source, target, characteristicReference);
	}

	public IRuntimeGroupCharacteristic getSource() {
		return params.getSource();
	}

	public IRuntimeGroupCharacteristic getTarget() {
		return params.getTarget();
	}
	
	public GroupCharacteristicCopyParams getParameters() {
		return params;
	}
	
	@Override
	protected void executeAction(ITransactionState txState, ITrace trace)
		throws StratmanException {

		executeAction(new GroupCharacteristicCopyImplementation(txState, trace));
	}

	/**
	 * The source chain is checked first and the target chain second. Either failure returns
	 * without copying and without any trace output from this method.
	 */
	protected void executeAction(GroupCharacteristicCopyImplementation impl)
		throws StratmanException {

		IRuntimeGroupCharacteristic sourceParent = params.getSource().getParent();
		if (!impl.checkDynamicGroupElementExists(sourceParent)) {
			return;
		}
		IRuntimeGroupCharacteristic targetParent = params.getTarget().getParent();
		if (!impl.checkDynamicGroupElementExists(targetParent)) {
			return;
		}
		// Reached only when both parent chains exist. Any result of the copy is not used here.
		impl.copyCharacteristic(params);
	}
}
