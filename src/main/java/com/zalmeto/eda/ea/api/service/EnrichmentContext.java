package com.zalmeto.eda.ea.api.service;

import com.zalmeto.eda.component.pdm.threads.IRuntimePhysicalDataSource;
import com.zalmeto.eda.ea.api.solution.EnrichmentSolution;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.runtime.common.service.ServiceContext;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

/**
 * The context for an Interface Broker execution.
 */
public interface EnrichmentContext extends Serializable {
	
	/**
	 * Gets the Interface Broker call ID.
	 *
	 * @return the Interface Broker call ID
	 */
	public String getEnrichmentCallId();

	/**
	 * Gets the original EnrichmentRequest for the Interface Broker call.
	 *
	 * @return the EnrichmentRequest
	 */
	public EnrichmentRequest getRequest();

	/**
	 * Gets the EnrichmentSolution for this Interface Broker call.
	 *
	 * @return the EnrichmentSolution
	 */
	public EnrichmentSolution getSolution();

	/**
	 * Gets the IRuntimePhysicalDataSources for this Interface Broker call.
	 *
	 * @return the IRuntimePhysicalDataSources
	 */
	public IRuntimePhysicalDataSource[] getDataSources();

	/**
	 * Gets the transaction of mappings between Interface Broker and External data resolver.
	 *
	 * @return the ITransactionState
	 */
	public ITransactionState getDaTransactionState();

	/**
	 * Set of datasource indexes to be persisted for this enrichment call.
	 *
	 * @return the Set of Integer
	 */
	public Set<Integer> getPersistedDataSourceIndexSet();

	/**
	 * This set contains datasource indexes that are available, but might not be processed
	 * if Enrichment condition is not true for them.
	 *
	 * @return the Set of Integer
	 */
	@Deprecated
	public Set<Integer> getAvailableDataSourceIndexSet();

	/**
	 * Set to {@code true} for the Interface Broker to stop execution.
	 *
	 * @param endCall true or false
	 */
	public void setEndCall(boolean endCall);

	/**
	 * If set to {@code true} the Interface Broker will stop execution.
	 *
	 * @return the endCall true or false
	 */
	public boolean isEndCall();

	/**
	 * The {@link ServiceContext} for this Interface Broker call.
	 *
	 * @return the ServiceContext
	 */
	public ServiceContext getServiceContext();
	
	/**
	 * Adds the name of a data source for which enrichment will take place.
	 *
	 * @param dataSourceName the name of the data source.
	 */
	@Deprecated
	public void addEnrichedDataSourceName(String dataSourceName);
	
	/**
	 * Allows users of EnrichmentService to know which enrichment this is.
	 *
	 * @return the enrichment name
	 */
	@Deprecated
	public String getEnrichedDataSourceName();

	/**
	 * Sets the EnrichmentRequest for this enrichment call.
	 *
	 * @param request the EnrichmentRequest
	 */
	public void setRequest(EnrichmentRequest request);

	/**
	 * Sets the enrichment call ID for this enrichment call.
	 *
	 * @param enrichmentCallId the enrichment call ID
	 */
	public void setEnrichmentCallId(String enrichmentCallId);

	/**
	 * Sets the EnrichmentSolution for this enrichment call.
	 *
	 * @param solution the EnrichmentSolution
	 */
	public void setSolution(EnrichmentSolution solution);

	/**
	 * Sets the IRuntimePhysicalDataSources for this enrichment call.
	 *
	 * @param dataSources the IRuntimePhysicalDataSources
	 */
	public void setDataSources(IRuntimePhysicalDataSource... dataSources);

	/**
	 * Sets the transaction of mappings between Interface Broker and External data resolver.
	 *
	 * @param daTransactionState the ITransactionState
	 */
	public void setDaTransactionState(ITransactionState daTransactionState);
	
	/**
     * Sets the {@link ServiceContext} for this enrichment call.
     *
     * @param serviceContext the ServiceContext
     */
	public void setServiceContext(ServiceContext serviceContext);
	
	/**
     * Gets the Map of applicant identifiers for this enrichment call.
     *
     * @return the Map of applicant identifiers
     */
	public Map<String, String> getApplicantIdentifiers();
	
	/**
     * Sets the Map of applicant identifiers for this enrichment call.
     *
     * @param applicantIdentifiers the Map of applicant identifiers
     */
	public void setApplicantIdentifiers(Map<String, String> applicantIdentifiers);
	
}
