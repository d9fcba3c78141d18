package com.zalmeto.eda.ea.api.service;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.pdm.threads.IRuntimePhysicalDataSource;
import com.zalmeto.eda.ea.api.edr.ExternalDataResolver;
import com.zalmeto.eda.ea.api.exception.EnrichmentServiceException;
import com.zalmeto.eda.ea.api.exception.InvalidSolutionIdException;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeDataUniverse;
import com.zalmeto.eda.runtime.common.da.helper.Mappings;
import com.zalmeto.eda.runtime.common.service.ServiceContext;

import java.util.List;
import java.util.Map;

/**
 * Represents the Enrichment Service that carries out the requested 
 * enrichment action according to the {@link EnrichmentRequest} it receives as
 * parameter and using the information provided by the {@link ExternalDataResolver}
 * the user will have set before calling the execute method of this service.
 */
@ProviderType
public interface EnrichmentService {
	
	/**
	 * Method that carries out the enrichment process.
	 *
	 * @param request the EnrichmentRequest
	 * @return the enriched data
	 * 
	 * @throws EnrichmentServiceException if the enrichment fails
	 */
	public EnrichmentResponse execute(EnrichmentRequest request) throws EnrichmentServiceException;
	
	/**
	 * Sets the ExternalDataResolver for this enrichment action.
	 *
	 * @param resolver the ExternalDataResolver
	 * 
	 * @throws EnrichmentServiceException if the resolver cannot be set
	 */
	public void setExternalDataResolver(ExternalDataResolver resolver) throws EnrichmentServiceException;
	
	/**
	 * Method that returns correct PDS templates that should be used to build the {@link EnrichmentRequest}(s).
	 *
	 * @param serviceContext the ServiceContext
	 * @param solutionId the ID of the solution that this enrichment will use
	 * @param sourceSolutionNames the List of source solution names
	 * @return the map of PDS templates
	 * 
	 * @throws EnrichmentServiceException if the templates cannot be retrieved
	 */
	public Map<String, IRuntimePhysicalDataSource> getRequestDataSourcesTemplates
		(ServiceContext serviceContext, String solutionId, List<String> sourceSolutionNames)	throws EnrichmentServiceException;
	
	/**
	 * Method that returns correct Mappings objects that should be used to build the {@link EnrichmentRequest}(s).
	 *
	 * @param serviceContext the ServiceContext
	 * @param solutionId the ID of the solution that this enrichment will use
	 * @param sourceSolutionNames the List of source solution names
	 * @return the map containing the Mappings
	 * 
	 * @throws EnrichmentServiceException if the Mappings cannot be retrieved
	 */
	public Map<String, Mappings> getMappingsForSolution(ServiceContext serviceContext, String solutionId, List<String> sourceSolutionNames) throws EnrichmentServiceException;
	
	/**
	 * Returns the {@link IRuntimeDataUniverse} for the given solutionId.
	 *
	 * @param serviceContext the ServiceContext
	 * @param solutionId the ID of the solution
	 * @return the IRuntimeDataUniverse
	 * 
	 * @throws InvalidSolutionIdException if the solution id is not valid
	 */
	public IRuntimeDataUniverse getEnrichmentSolutionDataUniverse(ServiceContext serviceContext, String solutionId) throws InvalidSolutionIdException;

}
