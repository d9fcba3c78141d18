package com.zalmeto.stratman.datasources.runtime;

import java.io.Serializable;

/**
 * <code>IBean</code> is an interface used to convert an object to an
 * <code>IData</code> <code>Array</code> and back again.
 * 
 * @see IData
 */
public interface IBean extends Serializable {
	
	/**
	 * Convert this instance to an <code>IData</code> instance.
	 * @return an <code>IData</code> instance.
	 */
	IData[] toIDataArray();

	/**
	 * Creates this instance from the <code>IData</code> instance.
	 * @param data an <code>IData</code> instance.
	 */
	void fromIDataArray(IData[] data);

}
