/*
 * Copies one scalar characteristic into another. The source and target are held in a single
 * CharacteristicCopyParams, and each execution builds a new CharacteristicCopyImplementation for
 * the given transaction state and trace. That implementation picks the atomic or array variant of
 * the copy and writes the indexes it needs into the params. If the source sits inside a dynamic
 * group element that does not exist yet, the copy is skipped.
 */
package com.zalmeto.eda.runtime.common.copyprocess.action;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.runtime.common.exceptions.StratmanException;
import com.zalmeto.eda.framework.runtime.common.trace.ITrace;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeGroupCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeHierarchicalCharacteristic;

/**
 * This class manages copying scalar values from one DU characteristic to another.
 */
@ProviderType
public class CharacteristicCopyAction extends AbstractCopyAction {

	private static final long serialVersionUID = 6521329553946195932L;

	/** Input copy action parameters */
	private final CharacteristicCopyParams params;

	/**
	 * The params object lives as long as the action, and each copy overwrites its source and
	 * target indexes.
	 */
	public CharacteristicCopyAction(IRuntimeCharacteristic source, IRuntimeCharacteristic target) {
		this.params = new CharacteristicCopyParams(source, target);
	}

	public IRuntimeCharacteristic getSource() {
		return params.getSource();
	}

	public IRuntimeCharacteristic getTarget() {
		return params.getTarget();
	}

	public CharacteristicCopyParams getParameters() {
		return params;
	}

	@Override
	protected void executeAction(ITransactionState txState, ITrace trace)
		throws StratmanException {

		executeAction(new CharacteristicCopyImplementation(txState, trace));
	}

	protected void executeAction(CharacteristicCopyImplementation impl)
		throws StratmanException {

		// Only hierarchical sources have a parent group to check. The check walks up the parents.
		// For example, a dynamic group (array size -1) at element index 3 with an actual size of 2
		// fails, because 2 < 3.
		if (params.getSource() instanceof IRuntimeHierarchicalCharacteristic) {
			IRuntimeGroupCharacteristic sourceParent = ((IRuntimeHierarchicalCharacteristic) params.getSource())
				.getParent();
			if (!impl.checkDynamicGroupElementExists(sourceParent)) {
				return;
			}
		}
		// The returned CopyResult is not used here.
		impl.copyCharacteristic(params);
	}
}
