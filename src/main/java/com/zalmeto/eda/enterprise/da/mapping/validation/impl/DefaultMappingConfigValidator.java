package com.zalmeto.eda.enterprise.da.mapping.validation.impl;

import com.zalmeto.eda.enterprise.da.mapping.MappingConfig;
import com.zalmeto.eda.enterprise.da.mapping.validation.MappingConfigValidator;
import com.zalmeto.eda.enterprise.da.mapping.validation.ValidationError;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Default implementation of {@link MappingConfigValidator}.
 * <p>
 * Different validation methods will be called for different {@link MappingConfig.MappingType}.
 * 
 * @see #validateMappingConfig(MappingConfig, List)
 * @see #validateCommonFields(MappingConfig, List)
 * @see #validateMaxLength(MappingConfig, List)
 */
public class DefaultMappingConfigValidator implements MappingConfigValidator {

	/**
	 * If {@link MappingConfig.MappingType} of the config is input,
	 * {@link #validateMaxLength(MappingConfig, List)} will be called apart from 
	 * {@link #validateCommonFields(MappingConfig, List)}
	 * 
	 * @see #validateCommonFields(MappingConfig, List)
	 * @see #validateMaxLength(MappingConfig, List)
	 */
	@Override
	public void validateMappingConfig(MappingConfig mappingConfig, List<ValidationError> errorList) {
		// The common checks run for every row, including rows whose mapping type is unset.
		validateCommonFields(mappingConfig, errorList);

		//For input type config, validate max length also
		if (mappingConfig.getMappingType() != null && mappingConfig.getMappingType().isInput()) {
			validateMaxLength(mappingConfig, errorList);
		}
	}

	/**
	 * Validate common fields of a {@link MappingConfig}:
	 * <ul>
	 *   <li>validate layout name and external name: they cannot be empty
	 *   <li>validate data type (e.g. BigDecimal) and format (#.0) match with each other
	 * </ul>
	 * 
	 * @param mappingConfig The {@link MappingConfig} to be validated
	 * @param errorList List to hold validation error messages
	 */
	protected void validateCommonFields(MappingConfig mappingConfig, List<ValidationError> errorList) {
		// Validate layout name
		if (mappingConfig.getLayoutName().isEmpty()) {
			// The loader trims names before this check, so a name of only spaces counts as empty.
			errorList.add(new ValidationError("02022", mappingConfig.getLineNumber()));
		}

		//Validate external name - if external name is set as empty
		if (mappingConfig.getExternalName().isEmpty()) {
			errorList.add(new ValidationError("02023", mappingConfig.getLineNumber()));
		}

		//Validate data type, data format matching
		validateDataTypeAndFormat(mappingConfig, errorList);
	}

	/**
	 * Validate maximum field length of a input type {@link MappingConfig}:
	 * <ul>
	 *   <li>length cannot be negative
	 * </ul>
	 * 
	 * @param mappingConfig The {@link MappingConfig} to be validated
	 * @param errorList List to hold validation error messages
	 */
	protected void validateMaxLength(MappingConfig mappingConfig, List<ValidationError> errorList) {
		// Only negative values are rejected; zero passes.
		if (mappingConfig.getMaxLength() < 0) {
			errorList.add(new ValidationError("02025", mappingConfig.getLineNumber(), String.valueOf(mappingConfig.getMaxLength())));
		}
	}

	/**
	 * Validate data types and formats
	 * 
	 * @param mappingConfig	The {@link MappingConfig} to be validated
	 * @param errorList	List to hold validation error messages
	 */
	private void validateDataTypeAndFormat(MappingConfig mappingConfig, List<ValidationError> errorList) {
		//Validate data type
		if (mappingConfig.getDataType() != null) {

			// Types not listed here need no format, so any format, including an empty one, is
			// accepted for them.
			switch (mappingConfig.getDataType()) {
			case NUMERIC:
			case BIGDECIMAL:
				validateDecimalFormat(mappingConfig, errorList);
				break;

			case NUMERIC_INT:
				//In case of NUMERIC_INT, the format is optional and only validated when set
				if (!mappingConfig.getDataFormat().isEmpty()) {
					validateDecimalFormat(mappingConfig, errorList);
				}
				break;

			case DATE:
				validateDateFormat(mappingConfig, errorList);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Validate decimal format:
	 * <ul>
	 *   <li>decimal format cannot be an empty string and must be a valid decimal pattern
	 * </ul>
	 * 
	 * @param mappingConfig The {@link MappingConfig} to be validated
	 * @param errorList List to hold validation error messages
	 */
	private void validateDecimalFormat(MappingConfig mappingConfig, List<ValidationError> errorList) {
		if (validateDataFormatNotEmpty(mappingConfig, errorList)) {
			try {
				// applyPattern throws IllegalArgumentException on a malformed pattern. The
				// instance is used only for this check and then discarded. An empty format never
				// reaches this point because it is checked first.
				new DecimalFormat().applyPattern(mappingConfig.getDataFormat());
			} catch (IllegalArgumentException ex) {
				errorList.add(new ValidationError("02028", mappingConfig.getLineNumber(), mappingConfig.getDataType().name(), mappingConfig.getDataFormat()));
			}
		}
	}

	/**
	 * Validate date format:
	 * <ul>
	 *   <li>date format cannot be an empty string and must be a valid date pattern
	 * </ul>
	 * 
	 * @param mappingConfig The {@link MappingConfig} to be validated
	 * @param errorList List to hold validation error messages
	 */
	protected void validateDateFormat(MappingConfig mappingConfig, List<ValidationError> errorList) {
		if (validateDataFormatNotEmpty(mappingConfig, errorList)) {
			try {
				// Only the pattern syntax is checked. For example, "yyyy-MM-dd" passes, while an
				// unquoted pattern letter such as "q" throws.
				new SimpleDateFormat().applyPattern(mappingConfig.getDataFormat());
			} catch (IllegalArgumentException ex) {
				errorList.add(new ValidationError("02028", mappingConfig.getLineNumber(), mappingConfig.getDataType().name(), mappingConfig.getDataFormat()));
			}
		}
	}

	/**
	 * Check whether given data format is empty or not
	 * 
	 * @param mappingConfig The {@link MappingConfig} to be validated
	 * @param errorList List to hold validation error messages
	 * @return false if data format is an empty string, true otherwise
	 */
	protected boolean validateDataFormatNotEmpty(MappingConfig mappingConfig, List<ValidationError> errorList) {
		if (mappingConfig.getDataFormat().isEmpty()) {
			// The data type is non-null here, because this is reached only from branches of the
			// data type switch.
			errorList.add(new ValidationError("02027", mappingConfig.getLineNumber(), mappingConfig.getDataType().name()));
			return false;
		}
		return true;
	}

}
