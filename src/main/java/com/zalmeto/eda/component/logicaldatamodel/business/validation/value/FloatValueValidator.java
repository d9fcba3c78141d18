package com.zalmeto.eda.component.logicaldatamodel.business.validation.value;

import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ICharacteristic;
import com.zalmeto.eda.component.logicaldatamodel.business.validation.LDMValidationException;
import com.zalmeto.eda.framework.common.business.localization.DecimalParserHelper;

import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

/**
 * Provides validation for Float value
 */
public class FloatValueValidator extends ValueValidator {

	public static final String NEGATIVE_SIGN = "-";
	// creating instances for each of the locales
	// primary instance with maximum fraction digits equal to user input
	NumberFormat localeNf = NumberFormat.getNumberInstance();
	// instance for removing grouping
	// grouping has to be removed to reduce the digit portion for correctly
	// calculating length
	NumberFormat nonGrouppinglocaleNf = NumberFormat.getNumberInstance();

	/**
	 * Standard input uses English symbols, where '.' is the decimal separator.
	 */
	private Locale standardLocale = Locale.ENGLISH;

	// separate instance for standard locale
	NumberFormat standardNf = NumberFormat.getNumberInstance(standardLocale);

	/**
	 * Shared by both parse methods and reset before each one, so calls on one instance must not
	 * overlap.
	 */
	ParsePosition pp = new ParsePosition(0);
	
	char decimalSeparator ;
	
	char standardDecimalSeparator; 

	/**
	 * Creates a float validation instance using the decimal separators of the
	 * default and the standard locale
	 * 
	 * @param characteristic
	 *            The LDM Characteristic
	 * 
	 */
	public FloatValueValidator(ICharacteristic characteristic) {
		super(characteristic);
		// The default locale's separator (',' in German, for example) is used to split the
		// formatted output.
		DecimalFormatSymbols dfs = new DecimalFormatSymbols();
		
		decimalSeparator = dfs.getDecimalSeparator();

		// Grouping is turned off so that "1234.5" is formatted without separators before its
		// digits are counted.
		nonGrouppinglocaleNf.setGroupingUsed(false);
		
		DecimalFormatSymbols standardDfs = new DecimalFormatSymbols(standardLocale);
		standardDecimalSeparator = standardDfs.getDecimalSeparator();
	}

	@Override
	public String validate(String oValue, boolean isValid)
			throws LDMValidationException {

		String nValue = oValue;

		if (isValid) {
			nValue = DecimalParserHelper.localiseDecimalValue(nValue);
			nValue = validateValue(nValue);
			return nValue;

		} else {

			boolean reCheckFormatIsValid = DecimalParserHelper
					.isFormatValid(nValue);
			if (reCheckFormatIsValid) {

				throw new LDMValidationException("00021",
						new NumberFormatException(), characteristic
								.getDataType().getTypeName().toString());
			} else {

				throw new LDMValidationException("00004",
						new NumberFormatException(), characteristic
								.getDataType().getTypeName().toString());
			}
		}

	}

	/**
	 * Returns A valid float if the value adheres to the particular locale Take
	 * care for and allow for the input float formatted in the correct locale
	 */
	@Override
	public String validate(String value) throws LDMValidationException {

		return validateValue(value);
	}

	private String validateValue(String value) throws LDMValidationException {
		// length is the size of digit portion only i.e. maxvalue is 9.999999
		// length is 1
		// length is same for negative values as 99.99 and -99.99 both length 2
		Double doubleValue = parseValue(value);

		// Example: length 5 with scale 2 allows 3 integer digits.
		final int expectedMaxLength = characteristic.getLength()
				- characteristic.getScale();

		String strDoubleValue = null;

		// converting back to string to find the true length of the digit
		// portion for example 123.45 has length 3 only
		// using non grouping format
		strDoubleValue = nonGrouppinglocaleNf.format(doubleValue);

		// due to rounding issue getting digit portion and validating length

		String tempValue = getDigitPortion(strDoubleValue);
		tempValue = tempValue == null ? "" : tempValue.trim();

		if ((tempValue.substring(0, 1)).equals(NEGATIVE_SIGN)) {
			// removing neg(-) sign
			tempValue = tempValue.replace(NEGATIVE_SIGN, "");
		}

		checkLength(tempValue, expectedMaxLength);

		// Checked on the formatted string, so trailing zeros dropped by formatting do not count.
		checkScale(strDoubleValue);
		
		// Returns the non-grouped locale form, not the input.
		return strDoubleValue;

	}

	/**
	 * Returns a double value if the passed value associated with locale
	 * otherwise error
	 * 
	 * 
	 * @param value
	 *            The value to be parsed
	 * @return The double value
	 * @throws LDMValidationException
	 *             if the double value cannot be returned for the locale
	 */
	private Double parseValue(String value) throws LDMValidationException {
		try {
			pp.setIndex(0);

			// Grab the length of the decimal portion,and set the maximum
			// fraction digits appropriately
			String trimmedValue = value.trim();

			// get fraction digits after the '.' character
			int maxFraction = trimmedValue.substring(
					trimmedValue.indexOf('.') + 1).length();

			// With no '.', indexOf gives -1 and the whole trimmed length is used; "1234" gives 4
			// and "1.25" gives 2. This limits only the formatted output, not the parse.
			localeNf.setMaximumFractionDigits(maxFraction);
			nonGrouppinglocaleNf.setMaximumFractionDigits(maxFraction);

			if (value.isEmpty()) {
				throw new LDMValidationException("00019", null);
			}

			// localeNf keeps grouping, so a grouped locale input is accepted here.
			Number n = localeNf.parse(value, pp);

			// Confirm we consumed the entire text in the parse
			if (value.length() != pp.getIndex() || n == null) {
				// The whole string must be consumed, so "12abc" is rejected.
				throw new LDMValidationException("00004",
						new NumberFormatException(), characteristic
								.getDataType().getTypeName().toString());

			}

			// The value becomes a double, so digits beyond double precision are lost before length
			// and scale are checked.
			return n.doubleValue();

		} catch (NumberFormatException nfe) {
			throw new LDMValidationException("00004", nfe, characteristic
					.getDataType().getTypeName().toString());
		}

	}
	
	/**
	 * Returns a double value if the passed value associated with standard locale
	 * otherwise error
	 * 
	 * 	
	 * @param value
	 *            The value to be parsed
	 * @return The double value
	 * @throws LDMValidationException
	 *             if the double value cannot be returned for the locale
	 */
	private Double parseStandardValue(String value) throws LDMValidationException {

		try {
			pp.setIndex(0);

			// Grab the length of the decimal portion,and set the maximum
			// fraction digits appropriately
			String trimmedValue = value.trim();

			// get fraction digits for standard locale
			int maxFraction = trimmedValue.substring(trimmedValue.indexOf(standardDecimalSeparator) + 1).length();

			
			standardNf.setMaximumFractionDigits(maxFraction);
			

			if (value.isEmpty()) {
				throw new LDMValidationException("00019", null);
			}
			// standard input is parsed without grouping
			standardNf.setGroupingUsed(false);
			
			// Grouping is off, so "1,000" stops at the comma and is rejected.
			Number n = standardNf.parse(value, pp);

			// Confirm we consumed the entire text in the parse
			if (value.length() != pp.getIndex() || n == null) {
				throw new LDMValidationException("00004",
						new NumberFormatException(), characteristic
								.getDataType().getTypeName().toString());

			}

			return n.doubleValue();

		} catch (NumberFormatException nfe) {
			throw new LDMValidationException("00004", nfe, characteristic
					.getDataType().getTypeName().toString());
		}

	}

	/**
	 * Validates scale of float value
	 * 
	 * @param value
	 *            The value to validate
	 * @throws LDMValidationException
	 *             if the value exceeds the scale defined in the LDM for {@link
	 *             characteristic}
	 */
	private void checkScale(String value) throws LDMValidationException {

		if (value != null) {
			String scalePortion = getScalePortion(value);

			if (scalePortion != null) {
				int scaleLength = scalePortion.length();

				if (scaleLength > characteristic.getScale()) {
					throw new LDMValidationException("00016", null,
							Integer.toString(characteristic.getScale()));
				}
			}
		}
	}

	private void checkStandardScale(String value) throws LDMValidationException {

		if (value != null) {
			String scalePortion = getStandardScalePortion(value);

			if (scalePortion != null) {
				int scaleLength = scalePortion.length();

				if (scaleLength > characteristic.getScale()) {
					throw new LDMValidationException("00016", null,
							Integer.toString(characteristic.getScale()));
				}
			}
		}
	}

	/**
	 * Returns the scale portion of the value
	 * 
	 * @param value
	 *            The value to validate
	 * @return the scale portion as a string
	 */
	private String getScalePortion(String value) {
		// values[0] will be the digit portion while values[1] will be the
		// scale portion
		// need to parse with decimal separator value

		String[] values = value.split("\\" + decimalSeparator);
		// With no separator, or more than one, this returns null and the scale is not checked.
		if (values.length == 2) {
			// handle zeros
			if (values[1].matches("^([0])+$")) {
				// An all-zero fraction counts as one digit, so it fails when the scale is 0.
				return "0";
			}
			// Removing the Trailing zeros
			values[1] = values[1].replaceAll("[0]+$", "");
			return values[1];
		}

		return null;
	}
	
	private String getStandardScalePortion(String value) {
		// values[0] will be the digit portion while values[1] will be the
		// scale portion
		// need to parse with decimal separator value

		String[] values = value.split("\\" + standardDecimalSeparator);
		if (values.length == 2) {
			// handle zeros
			if (values[1].matches("^([0])+$")) {
				return "0";
			}
			// Removing the Trailing zeros
			values[1] = values[1].replaceAll("[0]+$", "");
			return values[1];
		}
		return null;
	}

	private String getDigitPortion(String value) {
		// values[0] will be the digit portion while values[1] will be the
		// scale portion
		// need to parse with decimal separator value
		String[] values = value.split("\\" + decimalSeparator);
		// May still start with the minus sign; callers remove it before measuring the length.
		return values[0];
	}
	
	private String getStandardDigitPortion(String value) {
		// values[0] will be the digit portion while values[1] will be the
		// scale portion
		// need to parse with decimal separator value
		String[] values = value.split("\\" + standardDecimalSeparator);
		return values[0];
	}
	
	@Override
	public String validateStandardInput(String value) throws LDMValidationException  {

		Double doubleValue = parseStandardValue(value);
		final int expectedMaxLength = characteristic.getLength()
					- characteristic.getScale();

			// Since input is in standard locale using standard NumberFormat
			String strDoubleValue = null;
			
				// Must follow parseStandardValue, which sets grouping off and the fraction digits
				// on standardNf.
				strDoubleValue = standardNf.format(doubleValue);
			
			// due to rounding issue getting digit portion and validating length
	
			String tempValue = getStandardDigitPortion(strDoubleValue);
			tempValue = tempValue == null ? "" : tempValue.trim();
	
			if ((tempValue.substring(0, 1)).equals(NEGATIVE_SIGN)) {
				// removing neg(-) sign
				tempValue = tempValue.replace(NEGATIVE_SIGN, "");
			}
	
			checkLength(tempValue, expectedMaxLength);
	
			// Splits on the standard separator to match the standardNf output.
			checkStandardScale(strDoubleValue);
	
			return strDoubleValue;

	}

	
}
