package com.zalmeto.stratman.datasources.runtime;

/**
 * <code>IData</code> provides reflective layout accessibility to the data
 * complying with the same layout. The <code>IData</code> is used as data
 * holder for <code>JSEM</code> object interface and as parameter for
 * <code>JSEMBridgeRouter</code> object interface.
 * 
 * @see JSEMObjectInterface
 * @see JSEMBridgeRouter
 */
public interface IData {
	
	/**
	 * Returns the value for the specified member from the layout specification.
	 * @param name is the name of the layout member.
	 * @return is the value of this member.
	 */
	Object getValue(String name);
	
	/**
	 * Updates the value for the specified member in the layout specification.
	 * @param name is the name of the layout member.
	 * @param value is the value of the member.
	 */
	void setValue(String name, Object value);
	
	/**
	 * Returns the name of the layout the <code>IData</code> instance complies
	 * with.
	 * @return is the name of the layout the <code>IData</code> instance complies
	 * with.
	 */
	String getLayout();

}
