package com.zalmeto.eda.component.decisionagent.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.StratmanRuntimeException;
import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Reads one fixed element of an array characteristic from whatever transaction state is passed in.
 */
public class ArrayCharacteristicValueLookup implements IValueLookupFacade<ISMValue> {
	
	private static final long serialVersionUID = 1L;
	private final IRuntimeArrayCharacteristic runtimeArrayCharacteristic;
	private final int arrayElement;
	
	public ArrayCharacteristicValueLookup(final IRuntimeCharacteristic runtimeArrayCharacteristic, final int arrayElement) {
		if(runtimeArrayCharacteristic == null) {
			throw new IllegalArgumentException("Runtime characteristic cannot be null");
		}
		// Zero and negative elements are rejected when the object is built, so every lookup uses
		// an element of 1 or more.
		if(arrayElement <= 0) {
			throw new IllegalArgumentException("Array Element has to be above 0");
		}
		
		// The array version of the given characteristic is kept, not the characteristic passed in.
		this.runtimeArrayCharacteristic = runtimeArrayCharacteristic.getArrayVersion();
		this.arrayElement = arrayElement;
		
	}

	@Override
	public ISMValue getValue(final ITransactionState state) {
		try {
			return this.runtimeArrayCharacteristic.getValue(state, this.arrayElement);
		} catch (final RuntimeDUException duException) {
			// getValue declares no checked exceptions, so the data-universe failure is rethrown
			// unchecked.
			throw new StratmanRuntimeException(duException);
		}
	}

	@Override
	public DataType getDataType() {
		return this.runtimeArrayCharacteristic.getDataType();
	}

	@Override
	public String getAccessorName() {
		return this.runtimeArrayCharacteristic.getName();
	}
	
	/**
	 * Writes a version marker followed by the default field values.
	 * 
	 * @serialData Default field values
	 * @param outs the <tt>ObjectOutputStream</tt> that need to be written to.
	 * @throws IOException Thrown if a serialization error occurs.
	 */
	private void writeObject(ObjectOutputStream outs) throws IOException {
		// The int marker is written before the fields, and readObject must read it first in the
		// same order.
		outs.writeInt(0);
		outs.defaultWriteObject();
	}
	
	/**
	 * This method takes input from method <code>writeObject</code>.
	 * 
	 * @serialData Default field values.
	 * @param ins the <code>ObjectInputStream</code> to hold the serialized object data.
	 * @throws IOException Thrown if it is an IO error.
	 * @throws ClassNotFoundException Thrown if the reading class does not appear in the destination JVM.
	 */
	private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException {
		ins.readInt();
		ins.defaultReadObject();
	}

}
