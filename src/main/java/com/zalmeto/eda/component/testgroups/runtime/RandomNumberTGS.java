package com.zalmeto.eda.component.testgroups.runtime;

import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.SMRandomNumber;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.segmentation.IRuntimeOutcome;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Implementation of a Test Group Set that uses a randomly generated number
 * from 0 to 999 during assignment. <br />
 * The value is checked against the values and if within the range then a
 * corresponding outcome is returned
 */
public class RandomNumberTGS extends AbstractTestGroupSet {

	private static final long serialVersionUID = 1L;

	public RandomNumberTGS(String name, String id, int[] values, IRuntimeOutcome[] outcomes) {
		super(name, id, values, outcomes);
	}

	@Override
	public ISMValue getValue(ITransactionState transactionState) {
		// The bound is MAX_TGS_VALUE, matching the accepted range. The number drawn here is later
		// stored on the chosen outcome by executeSegmentation.
		return transactionState.getValueFactory().makeNumber(SMRandomNumber.instance().nextInt(MAX_TGS_VALUE));
	}

	/**
	 * Each class level writes its own version int. readObject must consume it before the default
	 * fields.
	 */
	private void writeObject(ObjectOutputStream outs) throws IOException {
		outs.writeInt(0); // version
		outs.defaultWriteObject();
	}

	private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException {
		ins.readInt(); // version
		ins.defaultReadObject();
	}

}
