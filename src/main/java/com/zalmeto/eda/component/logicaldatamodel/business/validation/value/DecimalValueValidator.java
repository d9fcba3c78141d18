package com.zalmeto.eda.component.logicaldatamodel.business.validation.value;

import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ICharacteristic;
import com.zalmeto.eda.component.logicaldatamodel.business.validation.LDMValidationException;
import com.zalmeto.eda.framework.common.business.localization.DecimalParserHelper;
import com.zalmeto.eda.framework.errorhandling.interfaces.EDAConstant;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

/**
 * Provides validation for Numeric and Decimal value
 * <ul>
 * <li>checkEmpty() method will check the value parameter is null or blank
 * <li>parseDecimalValue() method will check given value can be converted to
 * number value and also the value used to parse according to given NumberFormat
 * <li>checkLength() method will check the number length, actual size of integer
 * portion of parsed output should not be exceeded the characteristic length
 * minus characteristic scale value.
 * <li>checkScale() method will check the number scale, actual scale size of
 * decimal portion of the parsed output should not be exceeded the
 * characteristic scale value.
 * </ul>
 *
 */
public class DecimalValueValidator extends ValueValidator {

	// NumberFormat for parse formatted String to number
	private NumberFormat numberFormat = null;

	// parsePosition for NumberFormat parsing
	private ParsePosition parsePosition = new ParsePosition(0);

	/**
	 * Standard input always uses English symbols, where '.' is the decimal separator.
	 */
	private Locale standardLocale = Locale.ENGLISH;

	/**
	 * creating new instance with characteristic parameter
	 * 
	 * @param characteristic
	 */
	public DecimalValueValidator(ICharacteristic characteristic) {
		super(characteristic);
		// Default-locale format used by validate(String) until it is replaced.
		numberFormat = NumberFormat.getInstance();

	}

	@Override
	public String validate(String oValue, boolean isValid)
			throws LDMValidationException {

		String value = oValue;

		if (isValid) {
			// Converts to the user's locale before the usual checks.
			value = DecimalParserHelper.localiseDecimalValue(value);
			value = validateValue(value);
			return value;
		} else {
			// When isValid is false this method always throws, choosing between "00021" and
			// "00004".
			boolean reCheckFormatIsValid = DecimalParserHelper
					.isFormatValid(value);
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
	 * validate method to perform checkEmpty(),parseDecimalValue(),checkLength()
	 * and checkScale() method
	 * 
	 * @param value
	 * @return valid value returned if no validation exception thrown
	 * @throws LDMValidationException
	 *             validation exception
	 */
	@Override
	public String validate(String value) throws LDMValidationException {
		
		return validateValue(value);


	}

	private String validateValue(String value) throws LDMValidationException {
		// Order matters: the length and scale checks need the BigDecimal produced by the parse.
		checkEmpty(value);
		
		BigDecimal bigDec = parseDecimalValue(value);
		
		checkLength(bigDec);
		
		checkScale(bigDec);
		// toPlainString avoids exponent notation; 1000 stripped of zeros is 1E+3 but is returned
		// as "1000".
		return bigDec.toPlainString();

	}

	/**
	 * Set number format to perform number parse
	 * 
	 * @param numberFormat
	 */
	public void setNumberFormat(NumberFormat numberFormat) {
		this.numberFormat = numberFormat;
	}

	/**
	 * Return NumberFormat used to parse number
	 * 
	 * @return numberFormat NumberFormat
	 */
	public NumberFormat getNumberFormat() {
		return numberFormat;
	}

	/**
	 * set the ParsePosition index, used to identify parsing position
	 * 
	 * @param index
	 *            ParsePosition index
	 */
	public void setParsePositionIndex(int index) {
		parsePosition.setIndex(index);
	}

	/**
	 * get ParsePosition index , used to identify parsing position
	 * 
	 * @return ParsePosition index
	 */
	public int getParsePositionIndex() {
		return parsePosition.getIndex();
	}

	/**
	 * This method will check given value empty or not
	 * 
	 * @param value
	 * @throws LDMValidationException
	 *             Exception caught if validation fails
	 */
	public void checkEmpty(String value) throws LDMValidationException {
		if (value == null || value.isEmpty()) {
			// A null or empty value fails before parsing.
			throw new LDMValidationException("00001", EDAConstant.EDA, null, "Value");
		}
	}

	/**
	 * This method will check whether the integer length of the actual number
	 * parsed exceeds the characteristic length minus its scale
	 * 
	 * @param bigDec
	 * @throws LDMValidationException
	 */
	public void checkLength(BigDecimal bigDec) throws LDMValidationException {
		// Works on the stripped value, so 1000 has precision 1 and scale -3, giving integer length
		// 4.
		int precision = bigDec.precision();
		final int scale = bigDec.scale();
		// Example: length 5 with scale 2 allows 3 integer digits, so 1234.5 fails.
		final int expectedMaxLength = characteristic.getLength()
				- characteristic.getScale();
		// Example: 123.45 has precision 5 and scale 2, giving 3. For 0.05, precision 1 minus scale
		// 2 is negative, so it counts as 1 digit.
		int integerLength = (precision - scale) > 0 ? precision - scale : 1;
		if (integerLength > expectedMaxLength) {
			throw new LDMValidationException("00017", null,
					Integer.toString(expectedMaxLength));
		}
	}

	/**
	 * This method will check whether the scale of the decimal part (actual
	 * number parsed) exceeds the characteristic scale
	 * 
	 * @param bigDec
	 * @throws LDMValidationException
	 */
	public void checkScale(BigDecimal bigDec) throws LDMValidationException {
		final int scale = bigDec.scale();
		final int expectedMaxScale = characteristic.getScale();
		// Trailing zeros are already stripped, so 1.50 has scale 1 and passes a scale of 1.
		if (expectedMaxScale < scale) {
			throw new LDMValidationException("00016", null,
					Integer.toString(expectedMaxScale));
		}

	}

	/**
	 * This method returns a BigDecimal parsed number has length of integer +
	 * decimal portions in it. Decimal portions of parsed number will have the
	 * trailing zeros removed to avoid false error causing on checkScale
	 * 
	 * @param value
	 *            characteristic value
	 * @return BigDecimal parsed number
	 * @throws LDMValidationException
	 *             Exception caught if validation fails
	 */
	private BigDecimal parseDecimalValue(String value)
			throws LDMValidationException {
		BigDecimal bigDec = null;
		// The ParsePosition is shared instance state and is reset on every parse, so calls on one
		// instance must not overlap.
		parsePosition.setIndex(0);
		// Parsing into BigDecimal keeps every digit typed; a double could round them.
		if (numberFormat instanceof DecimalFormat) {
			((DecimalFormat) numberFormat).setParseBigDecimal(true);
		}

		Number num = numberFormat.parse(value, parsePosition);

		// The whole string must be consumed, so "12abc" is rejected. parse returns null when
		// nothing could be read.
		if (num != null && parsePosition.getIndex() == value.length()) {
			if (num instanceof BigDecimal) {
				bigDec = (BigDecimal) num;
			} else {
				// Reached only when the format does not produce BigDecimal; precision is limited
				// to a double.
				bigDec = BigDecimal.valueOf(num.doubleValue());
			}
			// remove bigDec trailing zeros
			return bigDec.stripTrailingZeros();
		} else {
			throw new LDMValidationException("00004",
					new NumberFormatException(), characteristic.getDataType()
							.getTypeName().toString());
		}
	}

	@Override
	public String validateStandardInput(String value)
			throws LDMValidationException {
		
		checkEmpty(value);
		
		// Uses English without grouping for this parse only; the previous format is restored
		// afterwards.
		NumberFormat previousFormat = numberFormat;
		numberFormat = NumberFormat.getInstance(standardLocale);
		// With grouping off, "1,000" stops at the comma and is rejected because not all of it was
		// read.
		numberFormat.setGroupingUsed(false);
		
		
		BigDecimal bigDec;
		try {
			bigDec = parseDecimalValue(value);
		} finally {
			numberFormat = previousFormat;
		}
		
		checkLength(bigDec);
		
		checkScale(bigDec);

		return  bigDec.toPlainString();
		
		
	}
	


}
