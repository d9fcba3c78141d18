package com.zalmeto.eda.component.decisionagent.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.StratmanRuntimeException;
import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeGroupCharacteristic;
import com.zalmeto.eda.framework.runtime.pdm.ValueIOException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Default class implementation of {@link IValueLookupFacade} used to look-up the {@link ITransactionState} corresponding 
 * to an {@link IRuntimeGroupCharacteristic} instance. 
 */
public class DefaultGroupCharacteristicTransactionStateLookup implements IValueLookupFacade<ITransactionState> {

	/**
	 * The serial version UID.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The group characteristic to delegate the call to.
	 */
	final IRuntimeGroupCharacteristic groupCharacteristic;

	/**
	 * Constructor of the class.
	 * @param groupCharacteristic The group characteristic to delegate the call to.
	 */
	public DefaultGroupCharacteristicTransactionStateLookup(IRuntimeGroupCharacteristic groupCharacteristic) {
		// There is no null check. A null group characteristic is accepted here and fails only when
		// getValue or getAccessorName is called.
		this.groupCharacteristic = groupCharacteristic;
	}

	/**
	 * Returns the {@link ITransactionState} associated to the current group characteristic instance within the input transaction state. 
	 * Delegates the call to {@link IRuntimeGroupCharacteristic#getOperationalTransactionState} on the delegate group characteristic.
	 */
	@Override
	public ITransactionState getValue(ITransactionState param) {
		try {
			// The result is a transaction state rather than a typed value, which is why this class
			// has no data type to report.
			return groupCharacteristic.getOperationalTransactionState(param);
		} catch (ValueIOException ex) {
			// The interface's getValue declares no checked exception, so ValueIOException is
			// rethrown wrapped in the unchecked StratmanRuntimeException.
			throw new StratmanRuntimeException(ex);
		}
	}

	/**
	 * Not supported.
	 */
	@Override
	public DataType getDataType() {
		throw new UnsupportedOperationException("Not supported for a group characteristic");
	}

	/**
	 * Returns the name of the delegate {@link IRuntimeGroupCharacteristic}.
	 */
	@Override
	public String getAccessorName() {
		return this.groupCharacteristic.getName();
	}

	/**
	 * The version int (1, from writeObject) is read and discarded. The order must match
	 * writeObject: the int first, then the default fields.
	 */
	private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException {
		// read the version ID
		ins.readInt();
		ins.defaultReadObject();
	}

	private void writeObject(ObjectOutputStream outs) throws IOException {
		// write the version ID
		outs.writeInt(1);
		outs.defaultWriteObject();
	}
}
