package com.zalmeto.eda.ea.api.service;

import com.zalmeto.eda.ea.api.EnrichmentServiceType;
import com.zalmeto.eda.ea.api.exception.EnrichmentServiceException;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeDataUniverse;
import com.zalmeto.eda.runtime.common.service.ServiceContext;

import java.util.Map;

/**
 * Represents an {@link EnrichmentService} that will use a data implementation
 * of flatiodatauniverse as its input and output mechanism.
 */
public interface FlatIODataUniverseEnrichmentService extends EnrichmentService {
	
	/**
	 * Gets the {@link EnrichmentServiceType} enumeration.
	 *
	 * @return the EnrichmentServiceType
	 */
	public EnrichmentServiceType getServiceType();
	
	/**
	 * Checks if a data universe is registered for the given solution id.
	 *
	 * @param solutionId the ID for the solution to check data universe registration
	 * @return true, if the data universe is registered for the given solution id
	 * @throws EnrichmentServiceException if an error occurs when checking data universe registration
	 */
	public boolean isDataUniverseRegistered(String solutionId) throws EnrichmentServiceException;
	
	/**
	 * Checks if a data universe is registered for the given solution id.
	 *
	 * @param serviceContext the context for the service call
	 * @param solutionId the ID for the solution to check data universe registration
	 * @return true, if the data universe is registered for the given solution id
	 * @throws EnrichmentServiceException if an error occurs when checking data universe registration
	 */
	public boolean isDataUniverseRegistered(ServiceContext serviceContext, String solutionId) throws EnrichmentServiceException;
	
	/**
	 * Registers a data universe for use in enrichment requests for the given
	 * solution.
	 *
	 * @param solutionId the ID for the solution to set the data universe
	 * @param inputDataUniverse the data universe to be used to represent the request physical data stream.
	 * @param outputDataUniverse the data universe to be used to represent the response physical data stream.
	 * @throws EnrichmentServiceException if an error occurs when attempting to register the data universe
	 * @deprecated use {@link #registerDataUniverse(ServiceContext, String, IRuntimeDataUniverse, IRuntimeDataUniverse)}
	 * to provide the call context
	 */
	@Deprecated
	public void registerDataUniverse(String solutionId, IRuntimeDataUniverse inputDataUniverse, IRuntimeDataUniverse outputDataUniverse) throws EnrichmentServiceException;
	
	/**
	 * Registers a data universe for use in enrichment requests for the given
	 * solution.
	 *
	 * @param serviceContext the context for the service call
	 * @param solutionId the ID for the solution to set the data universe
	 * @param inputDataUniverse the data universe to be used to represent the request physical data stream.
	 * @param outputDataUniverse the data universe to be used to represent the response physical data stream.
	 * @throws EnrichmentServiceException if an error occurs when attempting to register the data universe
	 */
	public void registerDataUniverse(ServiceContext serviceContext, String solutionId, IRuntimeDataUniverse inputDataUniverse, IRuntimeDataUniverse outputDataUniverse) throws EnrichmentServiceException;
	
	/**
	 * Registers a data universe for use in enrichment requests for the given
	 * solution.
	 *
	 * @param serviceContext the context for the service call
	 * @param solutionId the ID for the solution to set the data universes
	 * @param dataUniverseMap the Map of IRuntimeDataUniverse objects to be registered for use within EnrichmentRequests
	 * @throws EnrichmentServiceException if an error occurs when attempting to register the data universe
	 */
	public void registerDataUniverse(ServiceContext serviceContext, String solutionId, Map<String, IRuntimeDataUniverse> dataUniverseMap) throws EnrichmentServiceException;
	
	/**
	 * Unregisters the data universe used for the given solution.
	 *
	 * @param solutionId the ID for the solution to unregister.
	 */
	public void unregisterDataUniverse(String solutionId);

}
