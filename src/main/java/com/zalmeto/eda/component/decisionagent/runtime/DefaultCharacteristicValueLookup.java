package com.zalmeto.eda.component.decisionagent.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.StratmanRuntimeException;
import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Default class implementation of {@link IValueLookupFacade} for an {@link IRuntimeCharacteristic}.
 * Provides the value for the characteristic from the transaction state when its value is requested.
 */
public class DefaultCharacteristicValueLookup implements IValueLookupFacade<ISMValue> {

	/**
	 * The serial Version UID.
	 */
	private static final long serialVersionUID = 450350904313569655L;
	/**
	 * The atomic version of the runtime characteristic whose value is looked up.
	 */
	final IRuntimeAtomicCharacteristic runtimeCharacteristic;

	/**
	 * Constructor of the class. 
	 * @param runtimeCharacteristic The runtime characteristic whose value is looked up. 
	 * Cannot be null.
	 */
	public DefaultCharacteristicValueLookup(IRuntimeCharacteristic runtimeCharacteristic) {
		// The null check comes before getAtomicVersion is called, so a null argument fails here
		// with this message and not with a NullPointerException.
		if (runtimeCharacteristic == null)
			throw new IllegalArgumentException("Runtime characteristic cannot be null");
		// Only the atomic version is kept. Every lookup below goes through it, not through the
		// characteristic that was passed in.
		this.runtimeCharacteristic = runtimeCharacteristic.getAtomicVersion();
	}

	/**
	 * Returns the SMValue of the underlying runtime characteristic within the transaction state.
	 * @param state The transaction state on which to read the relevant characteristic's value.
	 */
	@Override
	public ISMValue getValue(ITransactionState state) {
		try {
			return this.runtimeCharacteristic.getValue(state);
		} catch (RuntimeDUException duException) {
			// The interface's getValue declares no checked exception, so RuntimeDUException is
			// rethrown wrapped in the unchecked StratmanRuntimeException.
			throw new StratmanRuntimeException(duException);
		}
	}

	/**
	 * Returns the data type of the underlying runtime characteristic.
	 */
	@Override
	public DataType getDataType() {
		return runtimeCharacteristic.getDataType();
	}

	/**
	 * Returns the name of the underlying runtime characteristic. 
	 */
	@Override
	public String getAccessorName() {
		return runtimeCharacteristic.getName();
	}

	/**
	 * An int version marker (0) is written before the default fields. readObject must read that
	 * int first, so the two methods have to change together.
	 */
	private void writeObject(ObjectOutputStream outs) throws IOException {
		// write the version ID
		outs.writeInt(0);
		outs.defaultWriteObject();
	}

	private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException {
		// read the version ID
		ins.readInt();
		ins.defaultReadObject();
	}
}
