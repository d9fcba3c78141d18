package com.zalmeto.eda.component.pdm.runtime;

import com.zalmeto.eda.framework.runtime.common.INamed;

/**
 * This interface groups the methods for the runtime model part of a Logical Data Source.
 * <p>
 * It represents the class equivalent for the model part of a Logical Data Source so it's purpose is only to
 * store global definitions for its class, data definitions are not contained here.
 * </p>
 */
public interface IRuntimeDataSourceDefinition extends INamed {

	/**
	 * Returns the name of the Logical Data Source of which this is a definition.
	 */
	public String getLogicalDataSourceName();

	/**
	 * Returns true if a data definition with the given name has a mapping defined in this definition
	 * @param dataDefinitionName the name of the data definition. Never null.
	 * @return true if the data definition has a mapping, false otherwise
	 */
	public boolean hasMapping(String dataDefinitionName);

}
