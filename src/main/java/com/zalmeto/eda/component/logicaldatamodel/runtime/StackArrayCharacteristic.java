/*
 * Reads and writes an array characteristic stored at a fixed offset on the transaction's value
 * stack. Callers use 1-based indexes, and each is converted to a 0-based element position before
 * it reaches the state. A ValueIOException from the state is logged and rethrown as a
 * RuntimeDUException carrying the characteristic name, with code DU0031 for reads and DU0032 for
 * writes. The array size is fixed at construction, and a negative size marks the array as dynamic.
 */
package com.zalmeto.eda.component.logicaldatamodel.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;
import com.zalmeto.eda.framework.runtime.pdm.ValueIOException;

import java.util.Arrays;

public class StackArrayCharacteristic extends AbstractArrayCharacteristic {

	private static final long serialVersionUID = 1L;
	private static final String DU0031 = "DU0031";
	protected int stackOffset;
	private int size;
	private DataType type;
	private boolean dynamic;

	public StackArrayCharacteristic(String name, DataType type, int offset, int size, RuntimeCharacteristicLogicalDefinition logDef) {
		super(name, logDef);
		this.type = type;
		this.stackOffset = offset;
		this.size = size;
		this.dynamic = size < 0;
	}

	@Override
	public boolean isNull(ITransactionState state, int index) throws RuntimeDUException {
		try {
			// Index 1 maps to position 0; an index of 0 would give -1, the position
			// StackAtomicCharacteristic uses for its atomic slot.
			return state.isStackValueNull(stackOffset, index - 1);
		} catch (ValueIOException e) {
			AExceptionManager.instance().logError(e);
			throw new RuntimeDUException(DU0031, Arrays.asList(new String[]{getName()}));
		}
	}

	@Override
	public boolean isValid(ITransactionState state, int index) {
		throw new UnsupportedOperationException("StackArrayCharacteristic: isValid operation not supported");
	}

	@Override
	public ISMValue getValue(ITransactionState state, int index) throws RuntimeDUException {
		try {
			return state.getStackValue(stackOffset, index - 1);
		} catch (ValueIOException e) {
			AExceptionManager.instance().logError(e);
			throw new RuntimeDUException(DU0031, Arrays.asList(new String[]{getName()}));
		}
	}

	@Override
	public ISMValue[] getValues(ITransactionState state, int startIndex, int endIndex) throws RuntimeDUException {
		try {
			// For example, startIndex 2 and endIndex 4 give an array of 3, with values[0] read
			// from position 1 and values[2] from position 3. Equal indexes give one element, and
			// an endIndex below startIndex - 1 makes the size negative and throws
			// NegativeArraySizeException.
			ISMValue[] values = new ISMValue[endIndex - startIndex + 1];
			for (int index = startIndex; index <= endIndex; ++index) {
				// If a read fails partway through, the values already read are dropped and only
				// the exception comes out.
				values[index - startIndex] = state.getStackValue(stackOffset, index - 1);
			}
			return values;
		} catch (ValueIOException e) {
			AExceptionManager.instance().logError(e);
			throw new RuntimeDUException(DU0031, Arrays.asList(new String[]{getName()}));
		}
	}

	@Override
	public void setValue(ITransactionState state, int index, ISMValue value) throws RuntimeDUException {
		try {
			state.setStackValue(stackOffset, index - 1, value);
		} catch (ValueIOException e) {
			AExceptionManager.instance().logError(e);
			throw new RuntimeDUException("DU0032", Arrays.asList(new String[]{getName()}));
		}
	}

	@Override
	public int getArraySize() {
		return size;
	}

	@Override
	public int getActualArraySize(ITransactionState state) {
		// The actual size is just the defined size and the state is not consulted, so a dynamic
		// array reports its negative defined size.
		return getArraySize();
	}

	@Override
	public boolean isDynamic() {
		return dynamic;
	}

	@Override
	public DataType getDataType() {
		return type;
	}
}
