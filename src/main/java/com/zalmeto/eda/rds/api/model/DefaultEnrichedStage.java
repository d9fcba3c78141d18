package com.zalmeto.eda.rds.api.model;

import com.zalmeto.eda.component.pdm.threads.IHierarchicalPhysicalDataSource;
import com.zalmeto.eda.ea.api.solution.DataSourceDescriptor;
import com.zalmeto.eda.runtime.common.da.helper.Mappings;

/**
 * The class holding an RDS enriched stage.
 *
 */
@Deprecated
public class DefaultEnrichedStage implements EnrichedStage {

	/**
	 * The RTS data source descriptor.
	 */
	private DataSourceDescriptor dataSourceDescriptor;
	/**
	 * The RTS mappings.
	 */
	private Mappings mappings;
	/**
	 * The RTS physical data source.
	 */
	private IHierarchicalPhysicalDataSource physicalDataSource;

	/**
	 * The bean constructor.
	 *
	 * @param dataSourceDescriptor the RTS data source descriptor
	 * @param mappings the RTS mappings
	 * @param physicalDataSource the RTS physical data source
	 */
	public DefaultEnrichedStage(final DataSourceDescriptor dataSourceDescriptor, final Mappings mappings, final IHierarchicalPhysicalDataSource physicalDataSource) {
		// All three collaborators are kept as given, with no null check and no copy. A null
		// argument comes back later as a null from the matching getter.
		super();
		this.dataSourceDescriptor = dataSourceDescriptor;
		this.mappings = mappings;
		this.physicalDataSource = physicalDataSource;
	}

	/**
	 * Each getter returns the same reference the constructor received, so callers share the
	 * objects with this stage.
	 */
	@Override
	public DataSourceDescriptor getDataSourceDescriptor() {
		return dataSourceDescriptor;
	}

	@Override
	public Mappings getMappings() {
		return mappings;
	}

	@Override
	public IHierarchicalPhysicalDataSource getPhysicalDataSource() {
		return physicalDataSource;
	}

}
