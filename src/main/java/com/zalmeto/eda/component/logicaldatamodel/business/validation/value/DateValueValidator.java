package com.zalmeto.eda.component.logicaldatamodel.business.validation.value;

import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ICharacteristic;
import com.zalmeto.eda.component.logicaldatamodel.business.validation.LDMValidationException;
import com.zalmeto.eda.framework.common.business.localization.DateParserHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Provides validation for Date values.
 *
 */
public class DateValueValidator extends ValueValidator {

	/**
	 * Defines the Reserved letters
	 */
	private static final String[] RESERVED_LETTERS = { "G", "y", "M", "w", "W",
			"D", "d", "F", "E", "a", "H", "k", "K", "h", "m", "s", "S", "z",
			"Z" };
	static {
		Arrays.sort(RESERVED_LETTERS);
	}

	/**
	 * Defines the year pattern letter
	 */
	public static final String YEAR_PATTERN_LETTER = "y";
	
	/**
	 * Defines the Expected year pattern
	 */
	public static final String EXPECTED_YEAR_PATTERN = "yyyy";
	
		
	/**
	 * Bundle key for the message used when the year digits do not fit the expected year pattern.
	 */
	private static final String INVALID_DATE_KEY = "InvalidYearEntered";

	/**
	 * Creates a date validation instance
	 * 
	 * @param characteristic
	 *            the ldm characteristic from which data needs to be validated
	 */
	public DateValueValidator(ICharacteristic characteristic) {
		super(characteristic);
	}

	/**
	 * Returns a valid value for date or exception if the value is invalid
	 * 
	 * @param value
	 *            the characteristic value to be validated
	 * @return valid value
	 * @throws LDMValidationException
	 *             if the value is invalid
	 */
	@Override
	public String validate(String value) throws LDMValidationException {
		return parseDate(value);

	}

	@Override
	public String validate(String value, boolean isValid)
			throws LDMValidationException {
		return parseDate(value, isValid);

	}

	/**
	 * When isValid is true, the universal date is converted to the local format and then checked.
	 * When it is false, this method always throws.
	 */
	private String parseDate(String oValue, boolean isValid)
			throws LDMValidationException {
		String value = oValue;

		if (isValid) {
			value = DateParserHelper.parseUniversalToLocalDate(value);
			value = parseDate(value);
			return value;
		} else {
			SimpleDateFormat format = (SimpleDateFormat) SimpleDateFormat
					.getDateInstance(SimpleDateFormat.SHORT);
			// Widens the short pattern's year to four letters; the US pattern "M/d/yy" becomes
			// "M/d/yyyy". The message then shows a four-digit year.
			String pattern = format.toPattern().replaceFirst("[y]+",
					EXPECTED_YEAR_PATTERN);
			format.applyPattern(pattern);
			format.setLenient(false);

			// "00020" if the helper accepts the format, otherwise "00014" with the expected
			// pattern.
			boolean reCheckFormatIsValid = DateParserHelper
					.isFormatValid(value);

			if (reCheckFormatIsValid) {
				throw new LDMValidationException("00020", null);
			} else {
				throw new LDMValidationException("00014", null,
						format.toPattern());
			}

		}

	}

	/**
	 * Non-lenient, so dates such as 2/30/2015 are rejected instead of rolling over.
	 */
	private String parseDate(String value) throws LDMValidationException {
		SimpleDateFormat format = (SimpleDateFormat) SimpleDateFormat
				.getDateInstance(SimpleDateFormat.SHORT);
		try {
			// temporary Replacing year to avoid short date pattern years for
			// instance 9/24/15 with 9/24/2015
			String pattern = format.toPattern().replaceFirst("[y]+",
					EXPECTED_YEAR_PATTERN);
			format.applyPattern(pattern);
			format.setLenient(false);
			// validating the year pattern for instance 1 should not be
			// considered as valid year pattern for 11/11/11
			if (!DateParserHelper
					.isYearPatternMatch(format.toPattern(), value)) {
				// throw specific exception for the rare condition
				String msg = ResourceBundle
						.getBundle(
								DateValueValidator.class.getPackage().getName()
										+ ".Bundle", Locale.getDefault(),
								DateValueValidator.class.getClassLoader())
						.getString(INVALID_DATE_KEY);
				// Caught by the generic handler below and turned into "00014", so the bundle
				// message survives only as the cause.
				Exception ex = new Exception(msg);
				throw ex;
			}

			format.parse(value);
		} catch (ParseException pex) {
			throw new LDMValidationException("00014", pex, format.toPattern());
		} catch (Exception ex) {
			throw new LDMValidationException("00014", ex, format.toPattern());
		}

		// The input is returned as entered, not reformatted.
		return value;
	}
	
	@Override
	public String validateStandardInput(String value) throws LDMValidationException  {
			// Here the parse runs first and the year check second.
			SimpleDateFormat format = DateParserHelper.getStandardDateFormat();
			format.setLenient(false);
			try {
				format.parse(value);
				// validating the year pattern for instance 1 should not be
				// considered as valid year pattern for 11/11/11
				if (!DateParserHelper
						.isYearPatternMatch(format.toPattern(), value)) {
					// Makes a year mismatch produce the same "00014" error as an unparsable date.
					throw new ParseException("", 0);
				}
			} catch (ParseException ex) {
				throw new LDMValidationException("00014", ex, format.toPattern());
			}		
			return value;		

	}

}
