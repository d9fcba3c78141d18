package com.zalmeto.eda.component.testgroups.runtime;

import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;
import com.zalmeto.eda.framework.runtime.segmentation.IRuntimeOutcome;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Implementation of a Test Group Set that uses a characteristic as the input
 * value. The input value is checked against the values and if within the range
 * then a corresponding outcome is returned
 */
public class CharacteristicTGS extends AbstractTestGroupSet {

	private static final long serialVersionUID = 1L;

	/**
	 * This characteristic supplies the input that findOutcome checks against the ranges.
	 */
	private IRuntimeAtomicCharacteristic characteristic;

	/**
	 * Constructor for a CharacteristicTGS building ranges to outcomes with values
	 * from a characteristic.
	 * 
	 * @param values         array of heuristically sorted values for assigning Test
	 *                       Groups across the defined range.
	 * @param outcomes       array of outcomes used for each Test Group.
	 * @param characteristic the characteristic to use.
	 */

	public CharacteristicTGS(String name, String id, int[] values, IRuntimeOutcome[] outcomes, IRuntimeAtomicCharacteristic characteristic) {
		super(name, id, values, outcomes);
		this.characteristic = characteristic;
	}

	/**
	 * Implementation for Characteristic Test Group Set value. Returns the value of
	 * the characteristic.
	 * 
	 * @param transactionState the transaction state.
	 * @return the value of the characteristic.
	 */
	public ISMValue getValue(ITransactionState transactionState) throws RuntimeDUException {
		// The value is read again on each transaction. A null or out-of-range result falls back to
		// the first outcome in executeSegmentation.
		return characteristic.getValue(transactionState);
	}

	/**
	 * Serialization calls this hook for each class level, so this marker covers only this class's
	 * fields and is separate from the superclass's marker. Reads must mirror writes.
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
