package com.zalmeto.eda.framework.runtime.pdm;

import com.zalmeto.eda.component.pdm.runtime.IDataDefinition;
import com.zalmeto.eda.component.pdm.runtime.IRuntimeDataSourceDefinition;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;

/**
 * Reads and writes characteristic values, addressed either by name or by a data definition
 * descriptor. The descriptor forms avoid searching the source definition on every call.
 */
public interface IRuntimePhysicalDataSource
{
	
	/**
	 * Aliases the characteristic index constants, so ndx arguments here use the same numbering: 0
	 * means no index and elements start at 1.
	 */
	public final static int NO_INDEX    = IRuntimeCharacteristic.NO_INDEX;
	public final static int FIRST_INDEX = IRuntimeCharacteristic.FIRST_INDEX;

	/**
	 * Definition of this source; descriptors for the IDataDefinition overloads come from searching
	 * it.
	 */
	IRuntimeDataSourceDefinition getDataSourceDefinition();
	
	/**
	 * Get an atomic characteristic, the data source definition will 
	 * have to be searched each time or a cache created.
	 */
	ISMValue getValue(String characteristicName) throws ValueIOException;
	/**
	 * Get an array element, again this will likely require searching 
	 * of the datasource each time unless the name is known to be a 
	 * valid array.  Pass parameter through to originating data source.
	 */
	ISMValue getValue(String arrayName, int ndx) throws ValueIOException;

	/**
	 * Set an atomic characteristic, the data source definition will 
	 * have to be searched each time or a cache created.
	 */
	void setValue(String characteristicName, ISMValue value) throws ValueIOException;
	
	/**
	 * Set an array element, again this will likely require searching 
	 * of the data source each time unless the name is known to be a 
	 * valid array.  Pass parameter through to originating data source.
	 */
	void setValue(String arrayName, int ndx, ISMValue value) throws ValueIOException;

	/**
	 * Get an atomic characteristic passing a descriptor from a 
	 * search of the data source
	 */
	ISMValue getValue(IDataDefinition descriptor) throws ValueIOException;
	
	/**
	 * Get an array element using descriptor and index as parameters
	 */
	ISMValue getValue(IDataDefinition descriptor, int ndx) throws ValueIOException;

	/**
	 * Set an atomic characteristic passing a descriptor from a 
	 * search of the data source
	 */
	void setValue(IDataDefinition descriptor, ISMValue value) throws ValueIOException;
	
	/**
	 * Set an array element using descriptor and index as parameters
	 */
	void setValue(IDataDefinition descriptor, int ndx, ISMValue value) throws ValueIOException;

	
}
