package com.zalmeto.eda.component.logicaldatamodel.business.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponentValidator;
import com.zalmeto.eda.framework.common.business.interfaces.validation.IValidationError;
import com.zalmeto.eda.framework.common.business.interfaces.validation.ValidationContext;

import java.util.List;

/**
 * <p>
 * The Public service interface used by other bundle to perform semantic validations. All plugging validator should
 * implement this interface.
 */
@ProviderType
public interface ILDMValidator extends IComponentValidator {

	/**
	 * min valid value
	 *
	 */
	public static final int MINIMUM_VALID_VALUE = -1;

	/**
	 * max valid value
	 *
	 */
	public static final int MAXIMUM_VALID_VALUE = 999;

	/**
	 * Defines metaData key for holding the LdmIds for which characteristics containing symbols such as * for
	 * dynamic characteristics in the Ldm in process.
	 * value is a list of Ldms
	 */
	public static final String METAKEY_LDMS_WITH_DYNAMIC_CHARS = "LDMS_WITH_DYNAMIC_CHARS";
	/**
	 * Validator to ensure dynamic cross-attribute consistency.
	 * 
	 * @param attributes
	 *            the LDM whose Characteristics are validated
	 * @param errors
	 *            to collect issues occurred
	 * @param isLdmValidation
	 *            True - validate for LDM structure and ignore the assigned attributes to LDM references
	 * @param context
	 *            for validation
	 */
	public void validateCharacteristics(ILogicalDataModel attributes, List<IValidationError> errors, boolean isLdmValidation,
						ValidationContext context);

	/**
	 * @see ILDMValidator#validateCharacteristics(ILogicalDataModel, List, boolean, ValidationContext)
	 */
	void validateCharacteristics(ILogicalDataModel attributes, List<IValidationError> errors, boolean isLdmValidation);

	/**
	 * Validation of validator values, called recursive for embedded ldms
	 *
	 * @param attr
	 *            :characteristic
	 * @param errors
	 *            : List of validation errors
	 */
	void validateValidValues(ICharacteristic attr, List<IValidationError> errors);
}
