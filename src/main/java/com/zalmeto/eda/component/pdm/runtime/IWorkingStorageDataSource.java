package com.zalmeto.eda.component.pdm.runtime;

import com.zalmeto.eda.framework.runtime.pdm.IRuntimePhysicalDataSource;

/**
 * A physical data source holding working storage values for a Logical Data Source.
 */
public interface IWorkingStorageDataSource extends IRuntimePhysicalDataSource {

	/**
	 * The working-storage implementation requires this name to be non-null at construction.
	 */
	public String getLogicalDataSourceName();
	
	/**
	 * Drops all stored values; the source stays usable for further sets.
	 */
	public void clear();
}
