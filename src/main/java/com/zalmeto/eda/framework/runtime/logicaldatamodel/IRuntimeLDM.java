package com.zalmeto.eda.framework.runtime.logicaldatamodel;

import java.util.List;

/*
 * An interface to A runtime logical data model 
 */
public interface IRuntimeLDM extends IRuntimeCharacteristic
{
	/** Returns the parent of A runtime logical data model
	 * @return A runtime logical data model*/
	public IRuntimeLDM getParent();
	/** Returns the children of A runtime logical data model
	 * @return A list of child runtime logical data models*/
	public List<IRuntimeLDM> getChildren();
	/** The runtime logical data store that the runtime logical data model belongs to
	 * @return A runtime logical data stora object*/
	public IRuntimeLDS getRuntimeLDS();
	/** If the runtime logical data model is an array element then this returns the index of that array element
	 * @return the index of the array element*/
	public Long getArrayElementIndex();
	/** if the runtime logical data model is an array then this gets the size of that array 
	 * @return The size of the array*/
	public Long getArraySize();
	/** Returns the characteristics that belongs to a runtime logical data model
	 *  @return A collection of characteristics*/
	public List<IRuntimeCharacteristic> getCharacteristics();

}
