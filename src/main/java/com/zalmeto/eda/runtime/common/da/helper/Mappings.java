package com.zalmeto.eda.runtime.common.da.helper;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.pdm.threads.IHierarchicalPhysicalDataSource;

import java.util.Map;

/**
 * Helper functionality to set and get values to and from a PhysicalDataSource flattening hierarchical data.
 */
@ProviderType
public interface Mappings {

    /**
     * Sets characteristic value given a name and a String value.
     *
     * @param pds current physical data source
     * @param name characteristic or group name to set value
     * @param value value to be set
     *
     * @throws MappingsException
     */
	@Deprecated
    void setValueTo(IHierarchicalPhysicalDataSource pds, String name, String value) throws MappingsException;

    /**
     * Sets characteristic value given a name and an Object value.
     *
     * @param pds current physical data source
     * @param name characteristic or group name to set value
     * @param value value to be set
     *
     * @throws MappingsException
     */
	void setValueTo(IHierarchicalPhysicalDataSource pds, String name, Object value) throws MappingsException;

    /**
     * Gets all values from the provided IHierarchicalPhysicalDataSource as a Map<String, Object> for easier serialization.
     *
     * @param pds current physical data source
     *
     * @return map of characteristic full name to value
     *
     * @throws MappingsException
     */
	Map<String, Object> getValuesAsMapFrom(IHierarchicalPhysicalDataSource pds) throws MappingsException;

	/**
	 * Gets all values from the provided IHierarchicalPhysicalDataSource as a Map<String, Object> for easier
	 * serialization.
	 *
	 * @param pds                     current physical data source
	 * @param noValueHandler          specifies how missing or invalid characteristic values are handled during PDS data
	 *                                extraction
	 * @param groupIndexAlwaysPresent whether the group index is always present in the extracted names
	 *
	 * @return map of characteristic full name to value
	 *
	 * @throws MappingsException
	 */
	Map<String, Object> getValuesAsMapFrom(IHierarchicalPhysicalDataSource pds,
	                                       NoValueHandler noValueHandler,
	                                       boolean groupIndexAlwaysPresent) throws MappingsException;

	/**
     * Gets all values from the provided IHierarchicalPhysicalDataSource as a Map<String, Object> for easier serialization.
     *
     * @param pds current physical data source
     * @param noValueHandler specifies how missing or invalid characteristic values are handled during PDS data extraction
     *
     * @return map of characteristic full name to value
     *
     * @throws MappingsException
     */
    Map<String, Object> getValuesAsMapFrom(IHierarchicalPhysicalDataSource pds, NoValueHandler noValueHandler) throws MappingsException;

}
