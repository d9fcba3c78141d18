package com.zalmeto.eda.ea.api.service;

import com.zalmeto.eda.component.pdm.threads.IRuntimePhysicalDataSource;
import com.zalmeto.eda.ea.api.config.ConfigPropertiesType;
import com.zalmeto.eda.runtime.common.service.ServiceContext;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

/**
 * Object that represents the information of the request to be used by the 
 * {@link EnrichmentService} that will carry out the process to enrich the given 
 * data with the external resources exposed by the 
 * {@link com.zalmeto.eda.ea.api.edr.ExternalDataResolver}.
 */
public interface EnrichmentRequest extends Serializable {
	
	/**
	 * Sets the ID of the EnrichmentSolution to be used by the Interface Broker.
	 *
	 * @param solutionId the solution ID
	 */
	public void setSolutionId(String solutionId);
	
	/**
	 * Return the value that will be used to identify the EnrichmentSolution
	 * this {@link EnrichmentService} will use to retrieve all enrichment 
	 * information.
	 *
	 * @return the solution ID
	 */
	public String getSolutionId();

	/**
	 * Sets the transactionId.
	 *
	 * @param transactionId the transactionId
	 */
	public void setTransactionId(String transactionId);

	/**
	 * Gets the transactionId.
	 *
	 * @return the transactionId
	 */
	public String getTransactionId();

	/**
	 * Sets the clientId.
	 *
	 * @param clientId the clientId
	 */
	public void setClientId(String clientId);

	/**
	 * Gets the clientId.
	 *
	 * @return the clientId
	 */
	public String getClientId();

	/**
	 * Sets the applicationId.
	 *
	 * @param applicationId the applicationId
	 */
	public void setApplicationId(String applicationId);

	/**
	 * Gets the applicationId.
	 *
	 * @return the applicationId
	 */
	public String getApplicationId();
	
	/**
	 * Sets the accountId.
	 *
	 * @param accountId the accountId
	 */
	public void setAccountId(String accountId);

	/**
	 * Gets the accountId.
	 *
	 * @return the accountId
	 */
	public String getAccountId();

	/**
	 * Sets the userId.
	 *
	 * @param userId the userId
	 */
	public void setUserId(String userId);

	/**
	 * Gets the userId.
	 *
	 * @return the userId
	 */
	public String getUserId();

	/**
	 * Sets the timeStamp.
	 *
	 * @param timeStamp the timeStamp
	 * 
	 * @deprecated use {@link #setTimeStamp(Date)} 
	 */
	@Deprecated
	public void setTimeStamp(String timeStamp);

	/**
	 * Gets the timeStamp.
	 *
	 * @return the timeStamp
	 */
	public Date getTimeStamp();

	/**
	 * Sets the timeStamp.
	 *
	 * @param timeStamp the timeStamp
	 */
	public void setTimeStamp(Date timeStamp);

	/**
	 * Sets the name of Enrichment Call node (ex. Enrichment Call 1).
	 *
	 * @param enrichmentCallNodeName the name of Enrichment Call node
	 */
	public void setEnrichmentCallNodeName(String enrichmentCallNodeName);

	/**
	 * Gets the name of Enrichment Call node (ex. Enrichment Call 1).
	 *
	 * @return the name of Enrichment Call node
	 */
	public String getEnrichmentCallNodeName();

	/**
	 * Sets the {@link IRuntimePhysicalDataSource} containing the entities to be enriched.
	 *
	 * @param inputDataSource the IRuntimePhysicalDataSource
	 * 
	 * @deprecated use {@link #setDataSourceMap(Map)}
	 */
	@Deprecated
	public void setInputDataSource(IRuntimePhysicalDataSource inputDataSource);

	/**
	 * Gets the {@link IRuntimePhysicalDataSource} containing the entities to be enriched.
	 *
	 * @return the IRuntimePhysicalDataSource
	 * 
	 * @deprecated use {@link #getDataSourceMap()}
	 */
	@Deprecated
	public IRuntimePhysicalDataSource getInputDataSource();

	/**
	 * Sets the {@link IRuntimePhysicalDataSource} to receive the resulting enriched entities.
	 *
	 * @param outputDataSource the IRuntimePhysicalDataSource
	 */
	@Deprecated
	public void setOutputDataSource(IRuntimePhysicalDataSource outputDataSource);

	/**
	 * Gets the {@link IRuntimePhysicalDataSource} to receive the resulting enriched entities.
	 *
	 * @return the IRuntimePhysicalDataSource
	 */
	@Deprecated
	public IRuntimePhysicalDataSource getOutputDataSource();
	
	/**
	 * Sets the {@link IRuntimePhysicalDataSource Map} containing the entities to be enriched.
	 *
	 * @param dataSourcesByName the Map of IRuntimePhysicalDataSource
	 */
	public void setDataSourceMap(Map<String, IRuntimePhysicalDataSource> dataSourcesByName);

	/**
	 * Gets the {@link IRuntimePhysicalDataSource Map} containing the entities to be enriched.
	 *
	 * @return the Map of IRuntimePhysicalDataSource
	 */
	public Map<String, IRuntimePhysicalDataSource> getDataSourceMap();
	
	/**
	 * Gets the ServiceContext of the calling component.
	 *
	 * @return the ServiceContext
	 */
	public ServiceContext getCallerServiceContext();
	
	/**
	 * Gets the ID of the Service being called
	 * 
	 * @return the Service ID
	 */
	public String getServiceId();
	
	/**
	 * Gets the Map of ConfigProperties, where key is the ConfigProperty type
	 * and value is the ConfigProperty value.
	 * 
	 * @return the Map of ConfigProperties 
	 */
	public Map<ConfigPropertiesType, String> getConfigPropertiesMap();

}
