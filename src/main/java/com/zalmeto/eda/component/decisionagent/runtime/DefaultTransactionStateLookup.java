package com.zalmeto.eda.component.decisionagent.runtime;

import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

/**
 * Default class implementation of {@link IValueLookupFacade} that returns the current transaction state. 
 * Calling {@link #getValue(ITransactionState)} on an instance of this class simply returns the input transaction state.
 */
public class DefaultTransactionStateLookup implements IValueLookupFacade<ITransactionState> {

	/**
	 * The serial version UID.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The string constant for the "Not supported for a transaction state lookup" message.
	 */
	private static final String UNSUPPORTED_FOR_TRANSACTION_STATE = "Not supported for a transaction state lookup";

	/**
	 * Returns the input transaction state.
	 */
	@Override
	public ITransactionState getValue(ITransactionState param) {
		// This is an identity lookup. The same instance that was passed in is returned, and a null
		// argument gives null.
		return param;
	}

	/**
	 * Not supported.
	 * @throws UnsupportedOperationException
	 */
	@Override
	public DataType getDataType() {
		// No characteristic stands behind this lookup, so there is no data type and no accessor
		// name. Both calls always throw.
		throw new UnsupportedOperationException(UNSUPPORTED_FOR_TRANSACTION_STATE);
	}

	/**
	 * Not supported.
	 * @throws UnsupportedOperationException
	 */
	@Override
	public String getAccessorName() {
		throw new UnsupportedOperationException(UNSUPPORTED_FOR_TRANSACTION_STATE);
	}
}
