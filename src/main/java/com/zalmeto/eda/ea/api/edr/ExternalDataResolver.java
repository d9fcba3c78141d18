package com.zalmeto.eda.ea.api.edr;

import com.zalmeto.eda.ea.api.service.EnrichmentContext;

/**
 * Entry API for EDR (External Data Resolver) calls from within EA Core
 * 
 *
 */
public interface ExternalDataResolver {

	/**
	 * 
	 * @param edrRequest data to perform the request to the resolver
	 * @param context enrichment context of the call
	 * @return the response of the resolver
	 * @throws ExternalDataResolverSystemErrorException system error reported by the resolver
	 * @throws ExternalDataResolverCommunicationErrorException resolver not reachable
	 * @throws ExternalDataResolverBusinessErrorException business error reported by the resolver
	 * @throws ExternalDataResolverException generic resolver error
	 */
	EdrResponse resolve(EdrRequest edrRequest, EnrichmentContext context) 
	        throws ExternalDataResolverSystemErrorException, 
	               ExternalDataResolverCommunicationErrorException,
	               ExternalDataResolverBusinessErrorException, 
	               ExternalDataResolverException;

	/**
	 * Tells the caller whether resolve should still be invoked when the request carries no data.
	 * The three error exceptions of resolve share one base; ExternalDataResolverException does
	 * not.
	 */
	boolean acceptEmptyRequest();

}
