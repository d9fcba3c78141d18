package com.zalmeto.eda.component.pdm.runtime;

/**
 * Specialization of the IRuntimeDataSourceDefinition for a data source that is a map
 * associating the name of the data definition to a name in the underlying map.
 */
public interface IRuntimeJavaDataSourceDefinition extends IRuntimeDataSourceDefinition {

	/**
	 * Returns the name in the underlying map; unmapped names give null in the implementation.
	 */
	public String getExternalName(String internalName);

}
