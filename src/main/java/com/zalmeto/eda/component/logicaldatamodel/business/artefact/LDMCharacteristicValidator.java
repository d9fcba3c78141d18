/*
 * Checks values entered for a characteristic in two stages. First, the validator that
 * ValidValueValidatorFactory picks for the characteristic checks the format. Then, if the
 * characteristic lists allowed values, the input must match one of them. The single-string
 * overloads wrap their value in a one-element array and pass it to the array loops. In those loops
 * each failing element records one error tagged with its index and the "value" property, and
 * checking carries on with the next element. Locale-formatted input is parsed with the default
 * locale before the allowed-value comparison, while validateStandardInput compares its text
 * unparsed.
 */
package com.zalmeto.eda.component.logicaldatamodel.business.artefact;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.DataTypeName;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ICharacteristic;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ILDMCharacteristicValidator;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.IValidValue;
import com.zalmeto.eda.component.logicaldatamodel.business.validation.LDMValidationException;
import com.zalmeto.eda.component.logicaldatamodel.business.validation.LDMValidationHelper;
import com.zalmeto.eda.component.logicaldatamodel.business.validation.value.IValueValidator;
import com.zalmeto.eda.component.logicaldatamodel.business.validation.value.ValidValueValidatorFactory;
import com.zalmeto.eda.framework.common.business.interfaces.validation.IValidationError;
import com.zalmeto.eda.framework.common.interfaces.localization.IValueContainer;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.List;

/**
 * Default implementation for LDM Characteristics related validation.
 */
@ProviderType
public class LDMCharacteristicValidator implements ILDMCharacteristicValidator {
	/**
	 * Property name attached to every error this class records.
	 */
	private static String valuePropertyName = "value";

	@Override
	public boolean validateInput(final String[] inputValues, final ICharacteristic characteristic,
			final List<IValidationError> errorList) {
		//Validate as per local values by default
		return validateInput(inputValues, characteristic, errorList, false);
	}

	@Override
	public boolean validateInput(final String inputValue, final ICharacteristic characteristic,
			final List<IValidationError> errorList) {
		return validateInput(new String[]{inputValue}, characteristic, errorList);
	}

	@Override
	public boolean validateInput(final String inputValue, final ICharacteristic ch, final List<IValidationError> errorList,
			final boolean validateValidValueFlg) {
		return validateInput(new String[]{inputValue}, ch, errorList, validateValidValueFlg);
	}

	@Override
	public boolean validateInput(final String[] inputValues, final ICharacteristic ch, final List<IValidationError> errorList,
			final boolean validateValidValueFlg) {
		// A failure in one element does not stop the others; the index i ties each error back to
		// its position in the array.
		for (int i = 0; i < inputValues.length; i++) {
			try {
				// The format check runs first, so an exception from validate skips the
				// allowed-value comparison for that element.
				IValueValidator vvValueValidator = ValidValueValidatorFactory.getValidValueValidator(ch);
				vvValueValidator.validate(inputValues[i]);
				// The flag selects whether the allowed-value comparison treats input as standard
				// form (true) or as locale-formatted text that is parsed first (false).
				validateCharValidValues(ch, inputValues[i], validateValidValueFlg);
			} catch (LDMValidationException ex) {
				LDMValidationHelper.addError(i, valuePropertyName, errorList, ex);
			}
		}
		// Success is judged on the whole list, so errors already in errorList before the call also
		// make the result false.
		return errorList.isEmpty();
	}

	private void validateCharValidValues(final ICharacteristic ch, final String value, final boolean isStandardValue)
			throws LDMValidationException {
		boolean isValid = true;
		if (ch == null) {
			return;
		}
		DataTypeName type = ch.getDataType().getTypeName();
		List<IValidValue> validValues = ch.getValidValues();
		// A missing or empty allowed-value list lets any value pass; a non-empty list starts as
		// invalid, so a data type without a branch below always fails.
		if (validValues != null && !validValues.isEmpty()) {
			isValid = false;
			switch (type) {
			case NUMERIC: isValid = validNumericValidValues(value, validValues, isStandardValue); break;
			//'Decimal' and 'Float' types are compared through BigDecimal
			case FLOAT:	
			case DECIMAL: isValid = validBigDecimalValidValues(value, validValues, isStandardValue); break;
			
			case TEXT: isValid = validStringValidValues(value, validValues); break;
			//Other types are reported as not allowed by the IF statement below
			default: break;
			}
		}
		if (!isValid) {
			// Thrown with a fixed code and no arguments; the callers catch it and turn it into an
			// error entry.
			throw new LDMValidationException("00015", null, "");
		}
	}

	private boolean validNumericValidValues(final String value, final List<IValidValue> validValues, final boolean isStandardValue) {
		boolean isValid = false;

		String tempValue  = value;
		// Locale text is parsed with the default locale's integer format. For example, "1,234" in
		// a locale grouping with commas parses to 1234 and becomes "1234"; on a parse failure the
		// raw text is kept.
		if (!isStandardValue) {
			NumberFormat nf = NumberFormat.getIntegerInstance();
			try {
				tempValue = nf.parse(value).toString();
			} catch (ParseException e) {
				//No error. Validation is handled by default validator call.
			}
		}
		
		int intValue = Integer.parseInt(tempValue);
		
		
		for (IValidValue iValidValue : validValues) {
			String validValue = iValidValue.getValue();
			// Null or blank allowed values are skipped, and ones that are not integers are ignored
			// by the catch below.
			if (!("".equals(validValue)) && validValue != null) {
				try {
					int intValidValue = Integer.parseInt(validValue);
					// The comparison is numeric, so an input of "007" matches an allowed value of
					// "7".
					if (intValue == intValidValue) {
						isValid = true;
						break;
					}
				} catch (NumberFormatException e) {
					//Validation is handled by default validator call.
				}
			}
		}
		
		return isValid;
	}
	
	private boolean validBigDecimalValidValues(final String value, final List<IValidValue> validValues, final boolean isStandardValue) {
		boolean isValid = false;
		
		//input to this block could be for non-standard values as well, hence parsing is required. 
		String tempValue = value;
		if (!isStandardValue) {
			NumberFormat nf = NumberFormat.getNumberInstance();
			// With setParseBigDecimal the parse returns a BigDecimal rather than a Long or Double,
			// so decimal digits are kept exactly, e.g. "1,5" in a decimal-comma locale becomes
			// 1.5.
			if (nf instanceof DecimalFormat) {
				((DecimalFormat) nf).setParseBigDecimal(true);
			}
			try {
				tempValue = nf.parse(value).toString();
			} catch (ParseException e) {
				tempValue = value;
			}
		}
		
		BigDecimal bdValue = new BigDecimal(tempValue);
		
		for (IValidValue iValidValue : validValues) {
			String validValue = iValidValue.getValue();
			if (!("".equals(validValue)) && validValue != null) {
				try {
					BigDecimal bdValidValue = new BigDecimal(validValue);
					// compareTo ignores scale, so "2.50" matches an allowed "2.5", which
					// BigDecimal.equals would reject.
					if (bdValue.compareTo(bdValidValue) == 0) {
						isValid = true;
						break;
					}
				} catch (NumberFormatException e) {
					//Validation is handled by default validator call.
				}
			}
		}
		
		return isValid;
	}
	
	private boolean validStringValidValues(final String value, final List<IValidValue> validValues) {
		boolean isValid = false;
		// A null input is compared as "", so it matches either a null or an empty allowed value;
		// an input of "" matches only an empty allowed value, never a null one.
		String input = (value == null) ? "" : value;
		for (IValidValue iValidValue : validValues) {
			String validValue = iValidValue.getValue();
			if (value == null && validValue == null) {
				isValid = true;
				break;
			}
			if (validValue != null && input.equals(validValue)) {
				isValid = true;
				break;
			}	
		}
		return isValid;
	}

	@Override
	public boolean validateInput(final IValueContainer valueContainer, final ICharacteristic ch, final List<IValidationError> errorList) {
		// With no container, an empty string is checked and the validity flag stays true.
		String value = "";//Handle case where value container is null
		boolean isValid = true;
		if (valueContainer != null) {
			value = valueContainer.getValue();
			isValid =  valueContainer.isValid();	
		} 
		try {
			IValueValidator vvValueValidator = ValidValueValidatorFactory
					.getValidValueValidator(ch);
			// The container's own validity flag is handed to the format validator together with
			// its value.
			vvValueValidator.validate(value, isValid);
			
			// Container values are treated as locale-formatted, so numbers are parsed before
			// comparison.
			validateCharValidValues(ch, value, false);
		} catch (LDMValidationException ex) {
			LDMValidationHelper.addError(0, valuePropertyName, errorList, ex);
		}
		return errorList.isEmpty();
	}

	@Override
	public boolean validateStandardInput(final String inputValue, final ICharacteristic ch, final List<IValidationError> errorList) {
		return validateStandardInput(new String[]{inputValue}, ch, errorList);
	}

	@Override
	public boolean validateStandardInput(final String[] inputValues,
			final ICharacteristic ch, final List<IValidationError> errorList) {
		for (int i = 0; i < inputValues.length; i++) {
			try {
				IValueValidator vvValueValidator = ValidValueValidatorFactory
						.getValidValueValidator(ch);
				// The standard-form format check is used here, and the allowed values below are
				// compared without locale parsing.
				vvValueValidator.validateStandardInput(inputValues[i]);
				validateCharValidValues(ch, inputValues[i], true);
			} catch (LDMValidationException ex) {
				LDMValidationHelper.addError(i, valuePropertyName, errorList, ex);
			}
		}
		return errorList.isEmpty();
	}
}
