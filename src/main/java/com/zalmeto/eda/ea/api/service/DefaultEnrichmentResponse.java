/*
 * Holds the result of one enrichment call: its call ID plus either a single output data source or
 * a map of output data sources by name. Each constructor fills only one of the two, so the other
 * getter returns null unless the map setter is called later.
 */
package com.zalmeto.eda.ea.api.service;

import com.zalmeto.eda.component.pdm.threads.IRuntimePhysicalDataSource;

import java.util.Map;

public class DefaultEnrichmentResponse implements EnrichmentResponse {

	private static final long serialVersionUID = 3923245413265151954L;

	private IRuntimePhysicalDataSource outputDataSource;
	
	/**
	 * Final and set once by either constructor; there is no setter.
	 */
	private final String enrichmentCallId;
	
	private Map<String, IRuntimePhysicalDataSource> outputRuntimePhysicalDataSourceMap;

	/**
	 * @deprecated Please use {@link #DefaultEnrichmentResponse(String, Map)}
	 */
	@Deprecated
	public DefaultEnrichmentResponse(String enrichmentCallId, IRuntimePhysicalDataSource outputDataSource) {
		super();
		this.enrichmentCallId = enrichmentCallId;
		// The output map stays null here until setOutputRuntimePhysicalDataSourceMap is called.
		this.outputDataSource = outputDataSource;
	}
	
	public DefaultEnrichmentResponse(String enrichmentCallId, Map<String, IRuntimePhysicalDataSource> outputRuntimePhysicalDataSourceMap) {
		super();
		this.enrichmentCallId = enrichmentCallId;
		// The single output data source stays null, so getOutputDataSource returns null for
		// responses built this way.
		this.outputRuntimePhysicalDataSourceMap = outputRuntimePhysicalDataSourceMap;
	}

	@Override
	public IRuntimePhysicalDataSource getOutputDataSource() {
		return this.outputDataSource;
	}

	@Override
	public String getEnrichmentCallId() {
		return this.enrichmentCallId;
	}

	@Override
	public Map<String, IRuntimePhysicalDataSource> getOutputRuntimePhysicalDataSourceMap() {
		return outputRuntimePhysicalDataSourceMap;
	}

	/**
	 * Stores the given map reference as is, replacing any map passed to the constructor.
	 */
	public void setOutputRuntimePhysicalDataSourceMap(Map<String, IRuntimePhysicalDataSource> outputRuntimePhysicalDataSourceMap) {
		this.outputRuntimePhysicalDataSourceMap = outputRuntimePhysicalDataSourceMap;
	}

}
