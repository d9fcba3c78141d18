package com.zalmeto.eda.component.pdm.runtime;

import com.zalmeto.eda.framework.runtime.common.INamed;
import com.zalmeto.eda.framework.runtime.common.values.DataType;

/**
 * Represents a logical data independent definition of some data information.
 */
public interface IDataDefinition extends INamed {

	/**
	 * Returns the type of data represented by this data definition.
	 * 
	 * @return the data type.
	 */
	DataType getDataType();


	/**
	 * Returns the number of decimals that the values for this data definition must have.
	 */
	int getScale();


	/**
	 * Returns the maximum number of digits that the values for this data definition must have.
	 */
	int getPrecision();


	/**
	 * Returns the array size, indicating whether this IDataDefinition represents an element or an array.
	 */
	int getArraySize();

}
