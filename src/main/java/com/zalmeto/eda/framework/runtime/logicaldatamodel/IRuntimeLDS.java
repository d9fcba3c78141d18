package com.zalmeto.eda.framework.runtime.logicaldatamodel;

import java.util.List;

/**
 * Runtime Logical Data Stores containing runtime logical data models
 *
 */
public interface IRuntimeLDS
{
	/**
	 * Get the name of the lds
	 * @return the name of the Lds
	 */
	public String getName();
	/**
	 * Get the index of the lds
	 * @return indexof the lds
	 */
	public Long getIndex();
	/**
	 * Returns the collection of runtime logical data models
	 * @return the collection of runtime logical data models*/
	public List<IRuntimeLDM> getRuntimeLDMs();
}
