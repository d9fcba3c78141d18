package com.zalmeto.eda.framework.runtime.logicaldatamodel;

/**
 * Optional interface that may be supported by a runtime characteristic.
 * Used to access the index to an array variable.  Only atomic group 
 * characteristics could be an element within an array.  While knowing
 * that the characteristic is an element in an array is useful, it is
 * typically used to determine element grouping.  Elements may need to
 * be processed by index during binding, but this is also done because
 * of the known group structure of the array rather than asking what index
 * a characteristic comes from.
 */
public interface IRuntimeArrayElementCharacteristic {

	/**
	 * Return true if the characteristic is part of an array.
	 */
	public boolean isArrayElement();
	
	/**
	 * Return the index of a characteristic within an array.
	 */
	public int getArrayElementIndex();
	
}
