package com.zalmeto.eda.component.pdm.runtime;

import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.pdm.IRuntimePhysicalDataSource;
import com.zalmeto.eda.framework.runtime.pdm.ValueIOException;

/**
 * Generic treatment of the IRuntimePhysicalDataSource.
 */
public abstract class AbstractRuntimePhysicalDataSource implements IRuntimePhysicalDataSource {

	/**
	 * This constructor takes no state; subclasses build their own storage.
	 */
	protected AbstractRuntimePhysicalDataSource() {		
	}
	
	
	/**
	 * Returns the value identified by dataDefinitionName, using index zero.
	 * 
	 * @see com.zalmeto.eda.framework.runtime.pdm.IRuntimePhysicalDataSource#getValue(java.lang.String)
	 */
	public ISMValue getValue(String dataDefinitionName) throws ValueIOException {
		// Index zero is also the value of a non-array data definition, so both forms reach the
		// same slot.
		return retrieveValue(dataDefinitionName, 0);
	}

	
	public ISMValue getValue(String dataDefinitionName, int index) throws ValueIOException {
		return retrieveValue(dataDefinitionName, index);
	}

	
	/**
	 * This writes element zero, the same slot that getValue(String) reads.
	 */
	public void setValue(String dataDefinitionName, ISMValue value) throws ValueIOException {
		updateValue(dataDefinitionName, 0, value);
	}

	
	public void setValue(String dataDefinitionName, int index, ISMValue value) throws ValueIOException {
		updateValue(dataDefinitionName, index, value);
	}

	
	/**
	 * The IDataDefinition overloads go through the protected retrieveValue/updateValue overloads,
	 * which a subclass may override.
	 */
	public ISMValue getValue(IDataDefinition dataDefinition) throws ValueIOException {
		return retrieveValue(dataDefinition, 0);
	}


	public ISMValue getValue(IDataDefinition dataDefinition, int index) throws ValueIOException {
		return retrieveValue(dataDefinition, index);
	}


	public void setValue(IDataDefinition dataDefinition, ISMValue value) throws ValueIOException {
		updateValue(dataDefinition, 0, value);
	}


	public void setValue(IDataDefinition dataDefinition, int index, ISMValue value) throws ValueIOException {
		updateValue(dataDefinition, index, value);
	}


	// --------------------- Protected interface ----------------------------------
	/**
	 * Returns the value for the identified dataDefinition
	 * @param dataDefinitionName the name of the IDataDefinition. Never null.
	 * @param index the index of the element to get, if it is part of an array, otherwise ignored.
	 * @return the value
	 * @throws ValueIOException if an error occurred trying to retrieve the value.
	 */
	protected abstract ISMValue retrieveValue(String dataDefinitionName, int index) throws ValueIOException;

	
	/**
	 * Updates the value for the identified dataDefinition
	 * @param dataDefinitionName the name of the IDataDefinition. Never null.
	 * @param index the index of the element to set, if it is part of an array, otherwise ignored.
	 * @param v the value
	 * @throws ValueIOException if an error occurred trying to update the value.
	 */
	protected abstract void updateValue(String dataDefinitionName, int index, ISMValue v) throws ValueIOException;
	
	
	/**
	 * Returns the value for the given data definition, looked up by its name.
	 */
	protected ISMValue retrieveValue(IDataDefinition dataDefinition, int index) throws ValueIOException {
		// Only the name is used, so two definitions with equal names share storage. A null
		// dataDefinition fails here.
		return retrieveValue(dataDefinition.getName(), index);
	}


	/**
	 * Updates the value for the given data definition, looked up by its name.
	 */
	protected void updateValue(IDataDefinition dataDefinition, int index, ISMValue v) throws ValueIOException {
		// Like retrieveValue, this forwards by name, so a subclass only has to implement the two
		// String-based methods.
		updateValue(dataDefinition.getName(), index, v);
	}

	// ----------------------------------------------------------------------------

}
