package com.zalmeto.eda.component.testgroups.threads;

import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.SMRandomNumber;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.segmentation.IRuntimeOutcome;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Represents a Test Group Set that is executed and capable of allocating a
 * random value to a Test Group (outcome). In order to support decision table
 * etc this component also sets a number of mapping characteristics.
 */
public class RandomNumberTestGroupSet extends AbstractTestGroupSet {
	private static final long serialVersionUID = 1L;

	public RandomNumberTestGroupSet(String name, long id, int[] values,
			IRuntimeOutcome[] outcomes) {
		super(name, id, values, outcomes);
	}

	@Override
	public ISMValue getValue(ITransactionState tState) {
		// The bound is MAX_TGS_VALUE, the same exclusive upper limit findOutcome enforces on every
		// value.
		return tState.getValueFactory().makeNumber(
				SMRandomNumber.instance().nextInt(MAX_TGS_VALUE));
	}

	// implement writeObject and readObject to maintain a consistency between
	// versions
	private void writeObject(ObjectOutputStream outs) throws IOException {
		// A leading int for this class's part of the stream, read back and discarded in
		// readObject.
		outs.writeInt(0);
		outs.defaultWriteObject();
	}

	private void readObject(ObjectInputStream ins) throws IOException,
			ClassNotFoundException {
		ins.readInt();
		ins.defaultReadObject();
	}
}
