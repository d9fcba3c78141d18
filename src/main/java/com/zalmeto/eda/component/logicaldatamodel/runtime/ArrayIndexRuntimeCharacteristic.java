/*
 * Presents one fixed element of an array characteristic as an atomic characteristic. Every value
 * call forwards to the array's indexed variant with the stored index, and getArrayVersion returns
 * the underlying array. The base-class name comes from RuntimeDataSourceHelper.makeArrayName given
 * the array name and index, while toString formats the array name with the index in brackets.
 * Equality and hashing use only the array and the index, so two pointers to the same element
 * compare equal whatever logical definition they hold.
 */
package com.zalmeto.eda.component.logicaldatamodel.runtime;

import com.zalmeto.eda.component.pdm.runtime.RuntimeDataSourceHelper;
import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Characteristic-pointer to an indexed array element in the underlying characteristic.
 */
public class ArrayIndexRuntimeCharacteristic extends AbstractAtomicCharacteristic implements IndexedCharacteristic {
	private static final long serialVersionUID = 1L;

	private IRuntimeArrayCharacteristic characteristic;
	private int index;

	public ArrayIndexRuntimeCharacteristic(IRuntimeArrayCharacteristic characteristic, int index, RuntimeCharacteristicLogicalDefinition logDef) {
		super(RuntimeDataSourceHelper.makeArrayName(characteristic.getName(), index), logDef);
		this.characteristic = characteristic;
		this.index = index;
	}

	public IRuntimeArrayCharacteristic getArrayVersion() {
		return characteristic;
	}

	public boolean isNull(ITransactionState state) throws RuntimeDUException {
		return characteristic.isNull(state,index);
	}

	public boolean isValid(ITransactionState state) {
		return characteristic.isValid(state,index);
	}

	public ISMValue getValue(ITransactionState state) throws RuntimeDUException {
		return characteristic.getValue(state,index);
	}

	public void setValue(ITransactionState state, ISMValue value) throws RuntimeDUException {
		characteristic.setValue(state, index,value);
	}

	public DataType getDataType() {
		return characteristic.getDataType();
	}

	public int hashCode() {
		// Mixes the index with the array's hash using the multiplier 983. For example, index 2 on
		// an array whose hashCode is 10 gives 2 + 9830 = 9832. Integer overflow wraps as usual in
		// Java.
		return index + 983*characteristic.hashCode();
	}

	public boolean equals(Object obj) {
		if (obj instanceof ArrayIndexRuntimeCharacteristic) {
			ArrayIndexRuntimeCharacteristic other = (ArrayIndexRuntimeCharacteristic)obj;

			return other.index == this.index && this.characteristic.equals(other.characteristic);
		}

		return false;
	}


	/**
	 * Exposes index.
	 * @return The array index of this characteristic.
	 */
	public int getIndex(){
		return index;
	}


	/**
	 * @see IndexedCharacteristic
	 */
	public int getCharacteristicIndex() {
		// The cast requires the underlying array to implement IndexedCharacteristic, or a
		// ClassCastException is thrown. The element reports the array's characteristic index and
		// LDS index rather than indexes of its own.
		return ((IndexedCharacteristic)characteristic).getCharacteristicIndex();
	}


	/**
	 * @see IndexedCharacteristic
	 */
	public int getLDSIndex() {
		return ((IndexedCharacteristic)characteristic).getLDSIndex();
	}

	public String toString() {
		return characteristic.getName() + "[" + index + "]";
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
