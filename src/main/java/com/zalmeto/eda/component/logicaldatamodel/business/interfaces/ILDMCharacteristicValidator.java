package com.zalmeto.eda.component.logicaldatamodel.business.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.validation.IValidationError;
import com.zalmeto.eda.framework.common.interfaces.localization.IValueContainer;
import com.zalmeto.eda.framework.common.service.interfaces.IFrameworkService;

import java.util.List;

/**
 * <p>
 * The Public service interface used by other bundle to perform syntactic validations. All plugging validator should
 * implement this interface.
 */
@ProviderType
public interface ILDMCharacteristicValidator extends IFrameworkService {
	/**
	 * Verifies the given value against the restrictions of the characteristic's data type.
	 *
	 * @param value
	 *            the value to check
	 * @param attribute
	 *            the characteristic the value is checked against
	 * @param errors
	 *            to collect issues occurred
	 * @return true if the value is valid
	 */
	boolean validateInput(String value, ICharacteristic attribute, List<IValidationError> errors);

	/**
	 * verifies the input values collectively
	 * @see ILDMCharacteristicValidator#validateInput(String, ICharacteristic, List)
	 */
	boolean validateInput(String[] value, ICharacteristic attribute, List<IValidationError> errors);

	/**
	 *
	 * @param value              IValueContainer  Value Container
	 * @param attribute          ICharacteristic  Characteristic
	 * @param errors             List of IValidationError
	 * @return boolean
	 */
	boolean validateInput(IValueContainer value, ICharacteristic attribute, List<IValidationError> errors);

	/**
	 * verifies the input value
	 * @see ILDMCharacteristicValidator#validateInput(String, ICharacteristic, List)
	 * @param isDefaultValue is value default. If its value is not default apply some additional checks.
	 * @return boolean
	 */
	public boolean validateInput(final String value, final ICharacteristic attribute, final List<IValidationError> errors, final boolean isDefaultValue);

	/**
	 * verifies the input values collectively
	 * @see ILDMCharacteristicValidator#validateInput(String, ICharacteristic, List, boolean)
	 * @param isDefaultValues is values default. If its value is not default apply some additional checks.
	 * @return boolean
	 */
	public boolean validateInput(final String[] value, final ICharacteristic attribute, final List<IValidationError> errors, final boolean isDefaultValues);

	/**
	 * Array overload of validateStandardInput. It takes the values, the characteristic and the
	 * error list, and returns a boolean.
	 */
	public boolean validateStandardInput(final String[] value, ICharacteristic attribute, List<IValidationError> errors);

	/**
	 * Single-value overload of validateStandardInput. It takes the same characteristic and error
	 * list as the array form.
	 */
	public boolean validateStandardInput(String value, ICharacteristic attribute, List<IValidationError> errors);


}
