/*
 * Base for array-shaped runtime characteristics. It holds a name and a logical definition, reports
 * itself as an array, and rejects the atomic view with an UnsupportedOperationException. The two
 * bulk setValues methods loop over the single-index setValue, so a subclass that implements only
 * that setter still gets range writes. Resizing is refused unless a subclass overrides
 * setActualArraySize. Serialization writes a leading int version marker before the default field
 * data, and reads it back in the same order.
 */
package com.zalmeto.eda.component.logicaldatamodel.runtime;

import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public abstract class AbstractArrayCharacteristic implements
		IRuntimeArrayCharacteristic {
	private static final long serialVersionUID = 1L;


	private String name;

	protected RuntimeCharacteristicLogicalDefinition logDef;

	/**
	 * No-argument constructor for subclasses.
	 */
	protected AbstractArrayCharacteristic() {
	}

	protected AbstractArrayCharacteristic(String name, RuntimeCharacteristicLogicalDefinition logDef) {
		this.name = name;
		this.logDef = logDef;
	}

	public IRuntimeArrayCharacteristic getArrayVersion() {
		return this;
	}

	public IRuntimeAtomicCharacteristic getAtomicVersion() {
		throw new java.lang.UnsupportedOperationException("Not an atomic characteristic");
	}

	/**
	 * Default implementation, which sets each index separately.
	 */
	public void setValues(ITransactionState state, int startIndex, int endIndex, ISMValue[] values)
			throws RuntimeDUException
	{
		// The range is half-open: startIndex is written and endIndex is not, while values is read
		// from position zero. For example, start 3 and end 6 writes index 3 from values[0], 4 from
		// values[1] and 5 from values[2]. So values needs at least endIndex-startIndex entries,
		// and an empty or reversed range writes nothing.
		for (int index = startIndex; index < endIndex; index++) {
			setValue(state, index, values[index-startIndex]);
		}
	}

	/**
	 * Default implementation, which sets each index separately to the same value.
	 */
	public void setValues(ITransactionState state, int startIndex, int endIndex, ISMValue value)
			throws RuntimeDUException
	{
		for (int index = startIndex; index < endIndex; index++) {

			setValue(state, index, value);
		}
	}

	public void setActualArraySize(ITransactionState state, int newArraySize) throws RuntimeDUException, UnsupportedOperationException {
		throw new UnsupportedOperationException(getClass() + " does not support changing array size");
	}

	public boolean isArray() {
		return true;
	}

	public String getName() {
		return name;
	}

	public String toString() {
		return name + "[]";
	}

	public final RuntimeCharacteristicLogicalDefinition getLogicalDefinition() {
		return logDef;
	}

	private void writeObject(ObjectOutputStream outs) throws IOException {
		outs.writeInt(0); // version of serialization
		outs.defaultWriteObject();
	}

	private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException {
		ins.readInt(); // version of serialization
		ins.defaultReadObject();
	}
}
