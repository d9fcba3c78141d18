package com.zalmeto.eda.component.testgroups.threads;

import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;
import com.zalmeto.eda.framework.runtime.segmentation.IRuntimeOutcome;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Represents a Test Group Set that is executed and capable of allocating a
 * value to a Test Group (outcome). In order to support decision table
 * etc this component also sets a number of mapping characteristics. Value is
 * derived from a characteristic value
 */
public class CharacteristicTestGroupSet extends AbstractTestGroupSet {
	private static final long serialVersionUID = 1L;
	/** Characteristic supplying the segmentation value */
	private IRuntimeAtomicCharacteristic characteristic;

	/**
	 * values and outcomes are handed straight to the base class and must be parallel arrays.
	 */
	public CharacteristicTestGroupSet(String name, long id, int[] values,
			IRuntimeOutcome[] outcomes, IRuntimeAtomicCharacteristic characteristic) {
		super(name, id, values, outcomes);
		this.characteristic = characteristic;
	}

	@Override
	public ISMValue getValue(ITransactionState tState)
			throws RuntimeDUException {
		// The characteristic's value is used as it stands. findOutcome rejects it unless it falls
		// within 0 to 999.
		return characteristic.getValue(tState);
	}

	// implement writeObject and readObject to maintain a consistency between
	// versions
	private void writeObject(ObjectOutputStream outs) throws IOException {
		// Each class in the hierarchy writes its own leading int, so the stream carries one for
		// the base class and one for this class. readObject must consume it at the same point.
		outs.writeInt(0);
		outs.defaultWriteObject();
	}

	private void readObject(ObjectInputStream ins) throws IOException,
			ClassNotFoundException {
		ins.readInt();
		ins.defaultReadObject();
	}
}
