/*
 * Serves transaction-state value reads and writes by forwarding them to an IRuntimeDataInterface,
 * passing along the value factory given at construction. The data interface must be set through
 * setDataInterface before any value access, since each forwarding method dereferences it directly.
 * Physical data source, cache, validity and array-size operations throw
 * UnsupportedOperationException, so callers must not rely on those ITransactionState features
 * here. Stack handling, collator and data-universe lookups come unchanged from
 * AbstractTransactionState.
 */
package com.zalmeto.eda.component.decisionagent.runtime;

import com.zalmeto.eda.common.runtime.datainterface.IRuntimeDataInterface;
import com.zalmeto.eda.component.pdm.threads.IRuntimePhysicalDataSource;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ISMValueFactory;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeDataUniverse;
import com.zalmeto.eda.framework.runtime.pdm.ValueIOException;

/**
 * TransactionState implementation that wraps a DataInterface
 *
 */
public class DITransactionState extends AbstractTransactionState
{
	
	/** THIS_METHOD_IS_NOT_SUPPORTED_FOR_THIS_TYPE */
	private static final String THIS_METHOD_IS_NOT_SUPPORTED_FOR_THIS_TYPE = 
		"This method is not supported for this type.";
	
	/**
	 * Target of every value read and write; it stays null until setDataInterface is called.
	 */
	protected IRuntimeDataInterface dataInterface;

	/**
	 * Constructor
	 * 
	 * @param dataUniverse
	 *           data universe to use during execution
	 *           @param factory
	 *           the ISMValueFactory that may be used to create ISMValue instances
	 */
	public DITransactionState(final IRuntimeDataUniverse dataUniverse, 
			final ISMValueFactory factory)
	{
		// Uses the two-argument parent constructor, which always allocates the stack array, so
		// stack operations work on this state.
		super(dataUniverse, factory);		
	}


	/**
	 * @see com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState#setPhysicalDataSource(int,
	 *      com.zalmeto.eda.component.pdm.threads.IRuntimePhysicalDataSource)
	 */
	public void setPhysicalDataSource(int index, IRuntimePhysicalDataSource pds)
	{
		// Data sources cannot be attached here; values come only through the data interface.
		throw new UnsupportedOperationException(THIS_METHOD_IS_NOT_SUPPORTED_FOR_THIS_TYPE);

	}
	
	
	/**
	 * @see com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState#isLogicalDataSourceSet(int lds)
	 */
	public boolean isLogicalDataSourceSet(final int lds) {		
		throw new UnsupportedOperationException(THIS_METHOD_IS_NOT_SUPPORTED_FOR_THIS_TYPE);
	}
	    

	/**
	 * @see com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState#setCache()
	 */
	public void setCache()
	{
		throw new UnsupportedOperationException(THIS_METHOD_IS_NOT_SUPPORTED_FOR_THIS_TYPE);
	}
	

	/**
	 * Sets the this transaction states data interface
	 * 
	 * @param dataInterface
	 *           The data interface to set
	 */
	public void setDataInterface(final IRuntimeDataInterface dataInterface)
	{
		// Replaces the target for all later reads and writes on this state.
		this.dataInterface = dataInterface;
	}


	public boolean isNull(int lds, int characteristic, int index) throws ValueIOException {
		return dataInterface.isNull(lds, characteristic, index);
	}

	public boolean isValid(int lds, int characteristic, int index) {
	    throw new UnsupportedOperationException("DITransactionState: isValid operation not supported"); 
	} 
		
	/**
	 * Overrides the inherited version that returns 0, so callers get an exception instead of an
	 * empty size.
	 */
	public int getArraySize(int lds, int characteristic) {
	    throw new UnsupportedOperationException("DITransactionState: getArraySize operation not supported"); 
	} 

	/**
	 * The stored factory is handed over so the data interface can build the returned ISMValue.
	 */
	public ISMValue getValue(int lds, int characteristic, int index) throws ValueIOException {
		return dataInterface.getValue(lds, characteristic, index, factory);
	}
	
	public ISMValue[] getValues(int lds, int characteristic, int index,
			int length) throws ValueIOException {
		return dataInterface.getValues(lds, characteristic, index, length, factory);
	}
		
	public void setValue(int lds, int characteristic, int index, ISMValue value)
			throws ValueIOException {
		dataInterface.setValue(lds, characteristic, index, value, factory);
	}
	
	public void setValues(int lds, int characteristic, int index, int length,
			ISMValue[] values) throws ValueIOException {
		dataInterface.setValues(lds, characteristic, index, length, values, factory);
	}

	/**
	 * Overload that passes one value with the index and length range instead of an array of
	 * values.
	 */
	public void setValues(int lds, int characteristic, int index, int length,
			ISMValue value) throws ValueIOException {
		dataInterface.setValues(lds, characteristic, index, length, value, factory);
	}	

	/**
	 * Returns the same factory given to the constructor and passed on every forwarded call.
	 */
	public ISMValueFactory getValueFactory() {
		return factory;
	}
}
