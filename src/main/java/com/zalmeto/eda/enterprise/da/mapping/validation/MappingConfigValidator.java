package com.zalmeto.eda.enterprise.da.mapping.validation;

import com.zalmeto.eda.enterprise.da.mapping.MappingConfig;

import java.util.List;

/**
 * Validator interface that shall be called by
 * {@link com.zalmeto.eda.enterprise.da.mapping.MappingMetadataLoader} to validate the mapping field configs.
 */
public interface MappingConfigValidator {

	/**
	 * Validate a {@link MappingConfig} instance
	 * 
	 * @param mappingConfig An instance of {@link MappingConfig}
	 * @param errorList List to hold validation error messages
	 */
	public void validateMappingConfig(MappingConfig mappingConfig, List<ValidationError> errorList);

}
