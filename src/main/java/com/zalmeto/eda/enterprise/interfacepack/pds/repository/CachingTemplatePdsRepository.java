/*
 * Caches TemplatePds objects by solution id and then by interface pack id, fetching misses from
 * the injected TemplatePdsService. getTemplatePds first gets or creates the solution's cache under
 * the repository's lock, then does all checks and updates under that cache's own lock, so
 * different solutions don't block each other. A change of solution version or deployment date
 * empties that solution's cache before anything is fetched. Each fetched template is wrapped in
 * PoolableTemplatePds before it is cached and returned.
 */
package com.zalmeto.eda.enterprise.interfacepack.pds.repository;

import com.zalmeto.eda.ea.api.templatepds.TemplatePds;
import com.zalmeto.eda.ea.api.templatepds.TemplatePdsService;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;
import com.zalmeto.eda.runtime.common.service.ServiceContext;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CachingTemplatePdsRepository implements TemplatePdsRepository {

	private final Logger logger = LoggerFactory.getLogger(getClass());
	
	/**
	 * the caching structure for templates
	 * the key is the solution id
	 */
	private final Map<String, TemplatePdsCache> templatePdsCacheBySolutionId = new HashMap<>();

	/**
	 *   To look-up the TemplatePds using specified details
	 */
	private TemplatePdsService templatePdsService = null;

	/**
	 * @param templatePdsService
	 *            the templatePdsService to set
	 */
	public void setTemplatePdsService(TemplatePdsService templatePdsService) {
		this.templatePdsService = templatePdsService;
	}

	/**
	 * constructor
	 */
	public CachingTemplatePdsRepository() {
		super();
	}


	@Override
	public TemplatePds getTemplatePds(ServiceContext callerServiceContext, String solutionId, String solutionVersion, long solutionDeploymentDate, String interfacePackId) throws InterfaceBrokerException {
		TemplatePdsCache templatePdsCache = getTemplatePdsCacheForSolution(solutionId);
		synchronized (templatePdsCache) {
			TemplatePds templatePds = null;
			// On the first call for a solution the cache holds no version yet, so checkVersion
			// fails and the cache is reset; a null solutionVersion never matches, so such calls
			// always refetch. After a reset templatePds stays null, forcing the lookup below.
			if (!templatePdsCache.checkVersion(solutionVersion) || !templatePdsCache.checkDeploymentDate(solutionDeploymentDate)) {
				templatePdsCache.reset(solutionVersion, solutionDeploymentDate);
			} else {
				templatePds = templatePdsCache.getCachedTemplatePds(interfacePackId);
			}
			if (templatePds == null) {
				templatePds = lookupTemplatePdsFromService(callerServiceContext, solutionId, solutionVersion, solutionDeploymentDate, interfacePackId);
				// The wrapper's constructor serializes the response PDS, so every later caller
				// gets its own copy.
				templatePds = new PoolableTemplatePds(templatePds);
				// Cache hits return this same wrapper instance.
				templatePdsCache.cacheTemplatePds(interfacePackId,  templatePds);
			} 
			
			
			return templatePds;
		}
	}



	/**
	 * Synchronized on the repository because the HashMap is not thread-safe; the returned cache
	 * object is then used as the lock in getTemplatePds.
	 */
	private synchronized TemplatePdsCache getTemplatePdsCacheForSolution(String solutionId) {
		TemplatePdsCache templatePdsCache = templatePdsCacheBySolutionId.get(solutionId);
		if (templatePdsCache == null) {
			templatePdsCache = new DefaultTemplatePdsCache();
			templatePdsCacheBySolutionId.put(solutionId,  templatePdsCache);
		}
		return templatePdsCache;
	}


	private TemplatePds lookupTemplatePdsFromService(ServiceContext callerServiceContext, String solutionId, String solutionVersion, long solutionDeploymentDate, String interfacePackId) throws InterfaceBrokerException {
		if (logger.isInfoEnabled()) {
			logger.info(LoggerUtilities.getSLF4JMessage("TemplatePds for solutionId: [{}], solutionVersion: [{}], interfacePackId: [{}] not found. Looking up from TemplatePdsService", new Object[] { solutionId, solutionVersion, interfacePackId }));
		}
		TemplatePds templatePds;
		try {
			templatePds = templatePdsService.getTemplatePds(callerServiceContext, solutionId, solutionVersion, solutionDeploymentDate, interfacePackId);
		} catch (Exception e) {
			// Any exception from the service becomes 23012 with all lookup parameters; a null
			// result becomes 23013 below.
			throw new InterfaceBrokerSystemException("23012", e, new String[] { solutionId, solutionVersion, Long.toString(solutionDeploymentDate), interfacePackId, e.getMessage() });
		}
		if (templatePds == null) {
			throw new InterfaceBrokerSystemException("23013", new String[] { solutionId, solutionVersion, Long.toString(solutionDeploymentDate), interfacePackId });
		}
		return templatePds;
	}
}
