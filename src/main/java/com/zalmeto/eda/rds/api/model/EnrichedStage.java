package com.zalmeto.eda.rds.api.model;

import com.zalmeto.eda.component.pdm.threads.IHierarchicalPhysicalDataSource;
import com.zalmeto.eda.ea.api.solution.DataSourceDescriptor;
import com.zalmeto.eda.runtime.common.da.helper.Mappings;

/**
 * The interface of the enriched specification.
 *
 */
@Deprecated
public interface EnrichedStage {
	/**
	 * @return the RTS data source descriptor
	 */
	DataSourceDescriptor getDataSourceDescriptor();

	/**
	 * @return the RTS mappings
	 */
	Mappings getMappings();

	/**
	 * @return the RTS physical data source
	 */
	IHierarchicalPhysicalDataSource getPhysicalDataSource();
}
