/*
 * Writes results into a static array characteristic whose size never changes. Index-based setters
 * clip writes at getArraySize, so positions beyond it are dropped. The supplier-based overloads
 * all lead to the four-argument one, which copies values from startIndex up to the array end and
 * fills any slots left over with the first element of the default.
 */
package com.zalmeto.eda.component.runtime.resultmapping;

import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

import java.util.function.Supplier;

class StaticPrimitiveArrayResultSetter implements IArrayResultSetter<ISMValue[]> {
	private static final long serialVersionUID = 20190214102800L;

	private final IRuntimeArrayCharacteristic ch;

	public StaticPrimitiveArrayResultSetter(IRuntimeArrayCharacteristic ch) {
		this.ch = ch;
	}

	@Override
	public void setValue(final ITransactionState state, final int index, final ISMValue value) throws RuntimeDUException {
		// An index past the fixed size is ignored without error.
		int actualArraySize = ch.getArraySize();
		if (actualArraySize >= index) {
			ch.setValue(state, index, value);
		}
	}

	@Override
	public void setValues(final ITransactionState state, final int startIndex, final int endIndex, final ISMValue value) throws RuntimeDUException {
		// Clips the range to the array: size 5 with 3 to 8 writes only positions 3 to 5.
		int actualArraySize = ch.getArraySize();
		if (actualArraySize >= endIndex) {
			ch.setValues(state, startIndex, endIndex, value);
		} else {
			ch.setValues(state, startIndex, actualArraySize, value);
		}
	}

	@Override
	public void setValues(final ITransactionState state, final int startIndex, final int endIndex, final ISMValue[] values) throws RuntimeDUException {
		int actualArraySize = ch.getArraySize();
		if (actualArraySize >= endIndex) {
			ch.setValues(state, startIndex, endIndex, values);
		} else {
			ch.setValues(state, startIndex, actualArraySize, values);
		}
	}

	@Override
	public void setValues(final ITransactionState state, final Supplier<ISMValue[]> valueSupplier) throws RuntimeDUException {
		setValues(state, valueSupplier, 1);
	}

	@Override
	public void setValues(final ITransactionState state, final Supplier<ISMValue[]> valueSupplier, final ISMValue[] defaultValue)
			throws RuntimeDUException {
		setValues(state, valueSupplier, defaultValue, 1);
	}

	@Override
	public void setValues(final ITransactionState state, final Supplier<ISMValue[]> valueSupplier, final int startIndex)
			throws RuntimeDUException {
		// Null here means no default fill after the supplied values.
		setValues(state, valueSupplier, null, startIndex);
	}

	@Override
	public void setValues(final ITransactionState state, final Supplier<ISMValue[]> valueSupplier, final ISMValue[] defaultValue,
			final int startIndex) throws RuntimeDUException {
		if (valueSupplier == null) {
			throw new IllegalArgumentException("The valueSupplier must not be null.");
		}
		ISMValue[] values = valueSupplier.get();
		int arraySize = ch.getArraySize();
		int startPos = startIndex;
		if (values == null || values.length <= 0) {
			// Only the first element of the default is used, and with no values it fills from
			// startIndex to the array end.
			if (defaultValue != null && defaultValue[0] != null) {
				ch.setValues(state, startPos, arraySize, defaultValue[0]);
			}
		} else {
			int hitCount = values.length;
			// Only the slots from startIndex up to the array size can be filled
			int resultCount = Math.min(arraySize - startIndex + 1, hitCount);
			for (int i = 0; i < resultCount; ++i, ++startPos) {
				// A null value leaves its slot unchanged rather than writing the default there.
				if (values[i] != null) {
					ch.setValue(state, startPos, values[i]);
				}
			}
			// startPos now points one past the last copied slot. Example: size 8, startIndex 2 and
			// three values leave startPos 5, so positions 5 to 8 get the default; values that
			// reach the end leave startPos 9 and skip this.
			if (startPos <= arraySize) {
				// Here the defaultValue is used only if it is NOT null
				if (defaultValue != null && defaultValue[0] != null) {
					ch.setValues(state, startPos, arraySize, defaultValue[0]);
				}
			}
		}
	}

}
