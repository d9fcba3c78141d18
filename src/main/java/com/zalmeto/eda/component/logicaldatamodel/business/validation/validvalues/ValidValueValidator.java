package com.zalmeto.eda.component.logicaldatamodel.business.validation.validvalues;

import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ICharacteristic;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.IValidValue;
import com.zalmeto.eda.component.logicaldatamodel.business.validation.LDMValidationException;
import com.zalmeto.eda.component.logicaldatamodel.business.validation.LDMValidationHelper;
import com.zalmeto.eda.component.logicaldatamodel.business.validation.value.IValueValidator;
import com.zalmeto.eda.component.logicaldatamodel.business.validation.value.ValidValueValidatorFactory;
import com.zalmeto.eda.framework.common.business.interfaces.registry.FrameworkRegistry;
import com.zalmeto.eda.framework.common.business.interfaces.validation.IValidationError;
import com.zalmeto.eda.framework.errorhandling.interfaces.exceptions.BusinessException;
import com.zalmeto.eda.framework.errorhandling.interfaces.registry.IErrorHandlingService;

import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * This class holds the validation logic to validate different Valid value
 * attributes (name, value)
 *
 */
public class ValidValueValidator {

	/** The index. */
	private int index;

	/** The characteristic. */
	private final ICharacteristic characteristic;

	/** The error handling framework. */
	private static final IErrorHandlingService EHF = FrameworkRegistry
			.instance().getFrameworkService(IErrorHandlingService.class);

	/**
	 * Loaded once when the class is initialised. If the bundle cannot be found, the class fails to
	 * load.
	 */
	private static final ResourceBundle RB = ResourceBundle
			.getBundle(ValidValueValidator.class.getPackage().getName()
					+ ".Bundle", Locale.getDefault(),
					ValidValueValidator.class.getClassLoader());

	/**
	 * Instantiates a new valid value validator for the given characteristic.
	 *
	 * @param characteristic
	 *            the characteristic
	 * @param index
	 *            the index
	 */
	public ValidValueValidator(final ICharacteristic characteristic,
			final int index) {
		this.index = index;
		this.characteristic = characteristic;
	}

	/**
	 * Validate value.
	 *
	 * @param validValues
	 *            the valid values
	 * @param validValue
	 *            the valid value
	 * @param errors
	 *            the errors
	 */
	public void validateValidValueValue(final List<IValidValue> validValues,
			final IValidValue validValue, final List<IValidationError> errors) {

		// The factory is asked for the characteristic's validator on every call.
		IValueValidator vvValueValidator = ValidValueValidatorFactory
				.getValidValueValidator(characteristic);
		try {

			// Values are checked in standard format, not the user's locale.
			String adjustedValue = vvValueValidator.validateStandardInput(validValue.getValue());
			// On success the stored value is replaced by its adjusted form; for
			// DecimalValueValidator, "1.50" becomes "1.5". The duplicate check below therefore
			// compares adjusted values.
			validValue.setValue(adjustedValue);
		} catch (LDMValidationException ex) {

			// Wraps the original message in a "00018" error that names the characteristic.
			LDMValidationException validationEx = null;
			// get default error message
			try {
				String defaultErrorMessage = EHF.getErrorDetails(
						ex.getErrorCode(), ex.getErrorParams()).getMessage();
				validationEx = new LDMValidationException("00018", ex,
						characteristic.getFullQualifierName().toString(),
						defaultErrorMessage);

			} catch (BusinessException e) {// fallback

				// If the error-handling service cannot resolve the details, the original exception
				// is reported unchanged.
				validationEx = ex;
			}
			// On failure the value keeps its unadjusted form and the duplicate check still runs on
			// it.
			LDMValidationHelper.addError(index, "value", errors, validationEx);

		}
		// duplicate check
		for (IValidValue otherValidValue : validValues) {
			// Compares by identity so the entry never matches itself. Values are matched exactly
			// and case-sensitively.
			if (otherValidValue != validValue
					&& validValue.getValue().equals(otherValidValue.getValue())) {
				LDMValidationHelper
						.addError(
								index,
								"value",
								"00018",
								errors,
								characteristic.getFullQualifierName()
										.toString(), RB
										.getString("duplicateValidValueValue"));
				// Reports at most one duplicate error, however many copies exist.
				break;
			}
		}

	}

	/**
	 * Validate valid value name
	 * <ul>
	 * <li>checks if name is blank
	 * <li>checks if name is duplicate
	 * </ul>
	 *
	 * @param validValues
	 *            the valid values
	 * @param validValue
	 *            the valid value
	 * @param errors
	 *            the errors
	 */
	public void validateValidValueName(final List<IValidValue> validValues,
			final IValidValue validValue, final List<IValidationError> errors) {
		// blank check
		if (validValue.getName() != null
				&& validValue.getName().trim().isEmpty()) {
			// A null name skips both the blank check and the duplicate check. Blank means empty
			// after trim, but duplicates are compared untrimmed.
			LDMValidationHelper.addError(index, "name", "00018", errors,
					characteristic.getFullQualifierName().toString(),
					RB.getString("blankValidValueName"));
		}
		// duplicate check
		for (IValidValue otherValidValue : validValues) {
			if (validValue.getName() != null
					&& (otherValidValue != validValue && validValue.getName()
							.equals(otherValidValue.getName()))) {
				LDMValidationHelper.addError(index, "name", "00018", errors,
						characteristic.getFullQualifierName().toString(),
						RB.getString("duplicateValidValueName"));
				break;
			}
		}
	}

}
