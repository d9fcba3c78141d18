/*
 * Reads and writes a single-valued characteristic stored at a fixed offset on the transaction's
 * value stack. It passes the reserved element index -1 to mark the atomic slot. A ValueIOException
 * from the state is logged and rethrown as a RuntimeDUException with the characteristic name,
 * using DU0031 for reads and DU0032 for writes. Serialization writes an int version marker ahead
 * of the default field data.
 */
package com.zalmeto.eda.component.logicaldatamodel.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IStackAtomicCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;
import com.zalmeto.eda.framework.runtime.pdm.ValueIOException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

public class StackAtomicCharacteristic extends AbstractAtomicCharacteristic implements IStackAtomicCharacteristic {

	private static final long serialVersionUID = 1L;
	/**
	 * The stack offset is protected, so subclasses can read it as well.
	 */
	protected int stackOffset;
	private DataType type;
	/**
	 * The index is -1 rather than 0 because stack array characteristics map their 1-based indexes
	 * onto positions from 0 upward, so 0 is already taken.
	 */
	public static final int ATOMIC_INDEX = -1;

	public StackAtomicCharacteristic(String name, DataType type, int offset, RuntimeCharacteristicLogicalDefinition logDef) {
		super(name, logDef);
		this.type = type;
		this.stackOffset = offset;
	}

	@Override
	public boolean isNull(ITransactionState state) throws RuntimeDUException {
		try {
			return state.isStackValueNull(stackOffset, ATOMIC_INDEX);
		} catch (ValueIOException e) {
			AExceptionManager.instance().logError(e);
			throw new RuntimeDUException("DU0031", Arrays.asList(new String[]{getName()}));
		}
	}

	@Override
	public boolean isValid(ITransactionState state) {
		throw new UnsupportedOperationException("StackAtomicCharacteristic: isValid operation not supported");
	}

	@Override
	public ISMValue getValue(ITransactionState state) throws RuntimeDUException {
		try {
			return state.getStackValue(stackOffset, ATOMIC_INDEX);
		} catch (ValueIOException e) {
			AExceptionManager.instance().logError(e);
			throw new RuntimeDUException("DU0031", Arrays.asList(new String[]{getName()}));
		}
	}

	@Override
	public void setValue(ITransactionState state, ISMValue value) throws RuntimeDUException {
		try {
			state.setStackValue(stackOffset, ATOMIC_INDEX, value);
		} catch (ValueIOException e) {
			AExceptionManager.instance().logError(e);
			throw new RuntimeDUException("DU0032", Arrays.asList(new String[]{getName()}));
		}
	}

	@Override
	public DataType getDataType() {
		return type;
	}

	/**
	 * The version int must be written before the default fields so that readObject can read it
	 * back in the same order.
	 */
	private void writeObject(ObjectOutputStream outs) throws IOException {
		int versionNumber = 0;
		outs.writeInt(versionNumber);
		outs.defaultWriteObject();
	}

	private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException {
		int versionNumber = 0;
		// Reading the marker first lets defaultReadObject start exactly where the field data
		// begins.
		versionNumber = ins.readInt();
		ins.defaultReadObject();
	}
}
