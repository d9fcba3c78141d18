package com.zalmeto.eda.ea.api.service;

import com.zalmeto.eda.component.pdm.threads.IRuntimePhysicalDataSource;

import java.io.Serializable;
import java.util.Map;

/**
 * Object that represents the information of the response created by the 
 * {@link EnrichmentService} that has been responsible to carry out the process 
 * to enrich the given data with the external resources exposed by the
 * {@link com.zalmeto.eda.ea.api.edr.ExternalDataResolver}.
 */
public interface EnrichmentResponse extends Serializable {
	
	/**
	 * Gets the {@link IRuntimePhysicalDataSource} containing the enriched entities.
	 *
	 * @return the IRuntimePhysicalDataSource
	 * 
	 * @deprecated use {@link #getOutputRuntimePhysicalDataSourceMap()}
	 */
	@Deprecated
	public IRuntimePhysicalDataSource getOutputDataSource();
	
	/**
	 * Gets the Map of {@link IRuntimePhysicalDataSource} containing the enriched entities.
	 *
	 * @return the IRuntimePhysicalDataSource Map
	 */
	public Map<String, IRuntimePhysicalDataSource> getOutputRuntimePhysicalDataSourceMap();

	/**
	 * Gets the enrichment call ID.
	 *
	 * @return the enrichment call ID
	 */
	public String getEnrichmentCallId();

}
