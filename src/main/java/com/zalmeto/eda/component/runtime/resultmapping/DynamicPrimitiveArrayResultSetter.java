/*
 * Writes results into a dynamic array characteristic, resizing it as values arrive. The
 * index-based setters first call adjustArraySize so the highest written position fits, which only
 * ever grows the array. The supplier-based overloads all lead to the four-argument one, which sets
 * the size to exactly startIndex - 1 plus the supplied count and can therefore shrink it. The
 * default value is never used here.
 */
package com.zalmeto.eda.component.runtime.resultmapping;

import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

import java.util.function.Supplier;

/**
 * Result array setter for dynamic arrays of SM values
 */
class DynamicPrimitiveArrayResultSetter implements IArrayResultSetter<ISMValue[]> {
	private static final long serialVersionUID = 20190214102400L;

	private final IRuntimeArrayCharacteristic ch;

	DynamicPrimitiveArrayResultSetter(IRuntimeArrayCharacteristic ch) {
		this.ch = ch;
	}

	@Override
	public void setValue(ITransactionState state, int index, ISMValue value) throws RuntimeDUException {
		adjustArraySize(state, index);
		ch.setValue(state, index, value);
	}

	@Override
	public void setValues(ITransactionState state, int startIndex, int endIndex, ISMValue value) throws RuntimeDUException {
		// endIndex is the highest position written, so the array is grown to it before the range
		// write.
		adjustArraySize(state, endIndex);
		ch.setValues(state, startIndex, endIndex, value);
	}

	@Override
	public void setValues(ITransactionState state, int startIndex, int endIndex, ISMValue[] values) throws RuntimeDUException {
		adjustArraySize(state, endIndex);
		ch.setValues(state, startIndex, endIndex, values);
	}

	@Override
	public void setValues(ITransactionState state, Supplier<ISMValue[]> valueSupplier) throws RuntimeDUException {
		setValues(state, valueSupplier, 1);
	}

	@Override
	public void setValues(ITransactionState state, Supplier<ISMValue[]> valueSupplier, ISMValue[] defaultValue)
			throws RuntimeDUException {
		setValues(state, valueSupplier, defaultValue, 1);
	}

	@Override
	public void setValues(ITransactionState state, Supplier<ISMValue[]> valueSupplier, int startIndex) throws RuntimeDUException {
		// Passing null is harmless because the four-argument overload never reads the default.
		setValues(state, valueSupplier, null, startIndex);
	}

	@Override
	public void setValues(ITransactionState state, Supplier<ISMValue[]> valueSupplier, ISMValue[] defaultValue,
			int startIndex) throws RuntimeDUException {
		if (valueSupplier == null) {
			throw new IllegalArgumentException("The valueSupplier must not be null.");
		}
		ISMValue[] values = valueSupplier.get();
		int resultCount = 0;
		if (values == null || values.length <= 0) {
			// Null or empty supplies cut the array to the slots before startIndex; startIndex 1
			// gives size 0.
			ch.setActualArraySize(state, startIndex - 1);
		} else {
			resultCount = values.length;
			// Example: three values with startIndex 2 give size 4 and fill positions 2 to 4, even
			// if the array was larger before.
			ch.setActualArraySize(state, resultCount + startIndex - 1);
			for (int i = 0, startPos = startIndex; i < resultCount; ++i, ++startPos) {
				// Null entries are skipped, leaving the slot with whatever value it already had.
				if (values[i] != null) {
					ch.setValue(state, startPos, values[i]);
				}
			}
		}
	}
	
	/**
	 * Grows only: current size 3 and index 5 give size 5, while index 2 leaves it at 3.
	 */
	private void adjustArraySize(ITransactionState state, int index) throws RuntimeDUException {
		int currentArraySize = ch.getActualArraySize(state);
		int potentialNewSize = index;
		if (potentialNewSize > currentArraySize) {
			ch.setActualArraySize(state, potentialNewSize);
		}
	}

}
