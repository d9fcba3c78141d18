package com.zalmeto.eda.ea.api.service;

import com.zalmeto.eda.component.pdm.threads.IRuntimePhysicalDataSource;
import com.zalmeto.eda.ea.api.solution.EnrichmentSolution;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.runtime.common.service.ServiceContext;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Default implementation of {@link  EnrichmentContext} object.
 */
public class DefaultEnrichmentContext implements EnrichmentContext {

	private static final long serialVersionUID = 7787742438451403392L;

	/**
	 * The original {@link EnrichmentRequest} for the enrichment call.
	 */
	private EnrichmentRequest request;

	/**
	 * The {@link EnrichmentSolution} for this enrichment call.
	 */
	private EnrichmentSolution solution;

	/**
	 * The {@link IRuntimePhysicalDataSource}s for this enrichment call.
	 */
	private IRuntimePhysicalDataSource[] dataSources;

	/**
	 * A transaction of mappings between Interface Broker and External data resolver.
	 */
	private ITransactionState daTransactionState;

	/**
	 * The datasource indexes to be persisted for this enrichment call.
	 */
	private Set<Integer> persistedDataSourceIndexSet;

	/**
	 * This set contains datasource indexes that are available, but might not be processed
	 * if Enrichment condition is not true for them.
	 */
	private Set<Integer> availableDataSourceIndexSet;

	/**
	 * The enrichment call ID.
	 */
	private String enrichmentCallId;

	/**
	 * Internally used to flag if the enrichment flow should continue past the pre-enrichment node.
	 */
    private boolean endCall = false;

    /**
     * The {@link ServiceContext} for this enrichment call.
     */
    private ServiceContext serviceContext;
    
    /**
	 * Set of the data source names for which enrichment will take place.
	 */
	private Set<String> enrichedDataSourceNameSet;
    
    /**
	 * Map of applicants identifiers
	 */
    private Map<String, String> applicantIdentifiers;
    
    /**
     * The enriched data source name used when more than one data source is enriched.
     */
	private static final String CROSS_DATASOURCE = "Cross-Datasource";
	/**
     * The suffix appended to the enriched data source name.
     */
    private static final String ENRICH = "Enrich";

	/**
	 * Initializes a new instance of this object.
	 */
	public DefaultEnrichmentContext(){
		// The sets start empty and the data sources start as a zero-length array. A new context
		// can be added to and iterated without null checks, but applicantIdentifiers and the other
		// references stay null until set.
		this.persistedDataSourceIndexSet = new HashSet<Integer>();
		this.availableDataSourceIndexSet = new HashSet<Integer>();
		this.enrichedDataSourceNameSet = new HashSet<String>();
		this.dataSources = new IRuntimePhysicalDataSource[0];
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalmeto.eda.ea.api.service.EnrichmentContext#getRequest()
	 */
	@Override
	public EnrichmentRequest getRequest() {
		return this.request;
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalmeto.eda.ea.api.service.EnrichmentContext#setRequest(com.zalmeto.eda.ea.api.service.EnrichmentRequest)
	 */
	@Override
	public void setRequest(EnrichmentRequest request) {
		this.request = request;
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalmeto.eda.ea.api.service.EnrichmentContext#getEnrichmentCallId()
	 */
	@Override
	public String getEnrichmentCallId() {
		return this.enrichmentCallId;
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalmeto.eda.ea.api.service.EnrichmentContext#setEnrichmentCallId(java.lang.String)
	 */
	@Override
	public void setEnrichmentCallId(String enrichmentCallId) {
		this.enrichmentCallId = enrichmentCallId;
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalmeto.eda.ea.api.service.EnrichmentContext#getSolution()
	 */
	@Override
	public EnrichmentSolution getSolution() {
		return this.solution;
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalmeto.eda.ea.api.service.EnrichmentContext#setSolution(com.zalmeto.eda.ea.api.solution.EnrichmentSolution)
	 */
	@Override
	public void setSolution(EnrichmentSolution solution) {
		this.solution = solution;
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalmeto.eda.ea.api.service.EnrichmentContext#getDataSources()
	 */
	@Override
	public IRuntimePhysicalDataSource[] getDataSources() {
		return this.dataSources;
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalmeto.eda.ea.api.service.EnrichmentContext#setDataSources(com.zalmeto.eda.component.pdm.threads.IRuntimePhysicalDataSource[])
	 */
	@Override
	public void setDataSources(IRuntimePhysicalDataSource... dataSources) {
		// Called with no arguments this stores an empty array. An explicit null is stored as null,
		// and the array is kept as given, not copied.
		this.dataSources = dataSources;
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalmeto.eda.ea.api.service.EnrichmentContext#getDaTransactionState()
	 */
	@Override
	public ITransactionState getDaTransactionState() {
		return this.daTransactionState;
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalmeto.eda.ea.api.service.EnrichmentContext#setDaTransactionState(com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState)
	 */
	@Override
	public void setDaTransactionState(ITransactionState daTransactionState) {
		this.daTransactionState = daTransactionState;
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalmeto.eda.ea.api.service.EnrichmentContext#getPersistedDataSourceIndexSet()
	 */
	@Override
	public Set<Integer> getPersistedDataSourceIndexSet() {
		// Returns the live set with no setter, so callers record indexes by adding to it directly.
		return this.persistedDataSourceIndexSet;
	}

	@Override
	public Set<Integer> getAvailableDataSourceIndexSet() {
		// Returns the live set, so callers add to it directly just like the persisted index set.
		return this.availableDataSourceIndexSet;
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalmeto.eda.ea.api.service.EnrichmentContext#setEndCall(boolean)
	 */
	@Override
	public void setEndCall(boolean endCall) {
		// Only records the flag. Stopping the flow is up to whoever reads isEndCall.
		this.endCall = endCall;
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalmeto.eda.ea.api.service.EnrichmentContext#isEndCall()
	 */
	@Override
	public boolean isEndCall() {
		return this.endCall;
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalmeto.eda.ea.api.service.EnrichmentContext#getServiceContext()
	 */
	@Override
	public ServiceContext getServiceContext() {
		return this.serviceContext;
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalmeto.eda.ea.api.service.EnrichmentContext#setServiceContext(com.zalmeto.eda.runtime.common.service.ServiceContext)
	 */
	@Override
	public void setServiceContext(ServiceContext serviceContext) {
		this.serviceContext = serviceContext;
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalmeto.eda.ea.api.service.EnrichmentContext#addEnrichedDataSourceName(java.lang.String)
	 */
	@Override
	@Deprecated
	public void addEnrichedDataSourceName(String dataSourceName) {
		// The HashSet drops duplicate names, so adding one name twice still counts as a single
		// data source below.
		this.enrichedDataSourceNameSet.add(dataSourceName);
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalmeto.eda.ea.api.service.EnrichmentContext#getEnrichedDataSourceName()
	 */
	@Override
	@Deprecated
	public String getEnrichedDataSourceName() {
		// Example: an empty set gives null, {"A"} gives "A Enrich", and {"A", "B"} gives
		// "Cross-Datasource Enrich". Iteration order does not matter because next() is used only
		// when there is one element.
		String enrichedDataSourceName = null;
		if(enrichedDataSourceNameSet.isEmpty()) {
			return null;
		} else if(enrichedDataSourceNameSet.size() == 1) {
			enrichedDataSourceName = enrichedDataSourceNameSet.iterator().next() + " " + ENRICH;
		} else {
			enrichedDataSourceName = CROSS_DATASOURCE + " " + ENRICH;
		}
		
		return enrichedDataSourceName;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zalmeto.eda.ea.api.service.EnrichmentContext#getApplicantIdentifiers()
	 */
	@Override
	public Map<String, String> getApplicantIdentifiers() {
		// Null until setApplicantIdentifiers is called, since the constructor does not create this
		// map.
		return this.applicantIdentifiers;
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalmeto.eda.ea.api.service.EnrichmentContext#setApplicantIdentifiers(java.util.Map)
	 */
	@Override
	public void setApplicantIdentifiers(Map<String, String> applicantIdentifiers) {
		this.applicantIdentifiers = applicantIdentifiers;
	}
	
}
