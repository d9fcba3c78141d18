package com.zalmeto.eda.ea.api.mapping;

import com.zalmeto.eda.runtime.common.da.helper.Mappings;

import java.util.Map;

/**
 * Service that can be used to store and read Decision Agent transaction
 * {@link  Mappings} between the Interface Broker component and external data
 * resolver.
 */
public interface MappingsStorageService {

	/**
	 * Stores the Mappings for the given solutionId.
	 *
	 * @param solutionId the solutionId
	 * @param mappingsMap the mappingsMap
	 */
	void storeMappings(String solutionId, Map<String, Mappings> mappingsMap);
	
	/**
	 * Gets the Mappings stored for the given solutionId.
	 *
	 * @param solutionId the solutionId
	 * @return the mappingsMap
	 */
	Map<String, Mappings> getMappings(String solutionId);
	
	/**
	 * Check if there are Mappings stored for the given solutionId.
	 *
	 * @param solutionId the solutionId
	 * @return true if some Mappings are stored, false otherwise
	 */
	boolean hasMappings(String solutionId);
	
}
