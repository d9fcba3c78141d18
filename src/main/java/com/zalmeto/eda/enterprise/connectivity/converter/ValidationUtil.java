package com.zalmeto.eda.enterprise.connectivity.converter;

import com.zalmeto.eda.enterprise.connectivity.ValidationException;

import java.math.BigDecimal;
import java.text.DecimalFormatSymbols;

public final class ValidationUtil {
	private ValidationUtil() {
  }
	
	/**
	 * Read once at class load from the default locale. It must match the separator the converters
	 * format with, and later locale changes are not seen.
	 */
	private static char decimalSeparator = DecimalFormatSymbols.getInstance().getDecimalSeparator();
	private static final String NEGATIVE_SIGN = "-";
	
	/**
	 * Method checks if a mandatory field is empty.
	 * @param value Property value to be validated. 
	 * @param characteristicName Full name of the characteristic being validated.
	 * @throws ValidationException If the mandatory value is empty.
	 */
	public static void checkEmpty(Object value, String characteristicName) throws ValidationException	{		
		// Only null and the empty string count as empty. A whitespace-only string passes.
		if(value == null){
			throw new ValidationException("29034", characteristicName);
		}
		
		if(value instanceof String && ((String)value).isEmpty()){
			throw new ValidationException("29034", characteristicName);
		}
	}
	
	/**
	 * Private method to extract the digit portion of the value. Ex: returns 123 from 123.00.
	 * @param value String value for which the digit portion needs to be extracted.
	 * @return Digit portion of the value passed.
	 */
	private static String getDigitPortion(String value){
		// The separator is escaped for the regex. "123.45" gives "123", and a value without a
		// separator is returned whole.
		String[] values = value.split("\\" + decimalSeparator);
		return values[0];
	}
	
	/**
	 * Private method to extract the scale portion of the value, without trailing zeros.
	 * Ex: returns 0 from 123.00 and 5 from 123.50.
	 * @param value String value for which the scale portion needs to be extracted.
	 * @return Scale portion of the value passed, or null if it has none.
	 */
	private static String getScalePortion(String value){
		String returnValue = null;		
		String[] values = value.split("\\" + decimalSeparator);
		// No separator, or more than one, gives null, and the scale check is skipped.
		if(values.length == 2){
		  // An all-zero fraction counts as scale 1: "5.00" gives "0", so it fails when the
		  // expected scale is 0.
		  if(values[1].matches("^([0])+$")){
			 returnValue = "0";
			}else{
				// "123.50" gives "5".
				values[1] = values[1].replaceAll("[0]+$", "");
			  returnValue = values[1];
			}
		}
		return returnValue;
	}
	
	/**
	 * Validates the length of the characteristic's value.
	 * @param characteristicName Name of the characteristic.
	 * @param value The value of the characteristic.
	 * @param expectedMaxLength The maximum allowed length for the characteristic's value.
	 * @throws ValidationException If the length of the value is greater than expectedMaxLength.
	 */
	public static void checkLength(String characteristicName, String value, int expectedMaxLength) throws ValidationException{
		// Only strictly longer values fail. Equal length passes.
		if(value.length() > expectedMaxLength){
			throw new ValidationException("29030", characteristicName,value, 
					Integer.toString(expectedMaxLength));
		}
	}

	/**
	 * Validates the length of the integer portion of the characteristic's numeric value.
	 * The "-" symbol for negative numbers is removed before the check is made.
	 * @param characteristicName Name of the characteristic.
	 * @param value The value of the characteristic.
	 * @param expectedMaxLength The maximum allowed length for the characteristic's value.
	 * @throws ValidationException If the length of the value is greater than expectedMaxLength.
	 */
	public static void checkNumericLength(String characteristicName, String value, 
			int expectedMaxLength) throws ValidationException{
		
		String absValue = value.trim();
		// Removes only a leading minus. A lone "-" is kept and counts as one character.
		if(absValue.length() > 1 && absValue.substring(0, 1).equals("-")){
			absValue = absValue.replace("-", "");
		}	
		
		String tempValue = getDigitPortion(absValue);
		tempValue = (tempValue == null) ? "" : tempValue.trim();	
		
		checkLength(characteristicName, tempValue, expectedMaxLength);
	}

	/**
	 * Validates the scale of the characteristic's value.
	 * The "-" symbol for negative numbers is removed before the check is made.
	 * @param characteristicName Name of the characteristic.
	 * @param value The value of the characteristic.
	 * @param expectedScale The maximum allowed scale for the characteristic's value.
	 * @throws ValidationException If the scale-length of the value is greater than expectedScale.
	 */
	public static void checkScale(String characteristicName, String value, 
			int expectedScale) throws ValidationException{
		
		String scalePortion = null;
		String absValue = value;
		// The value must be non-empty, because the first character is read.
		if(absValue.substring(0, 1).equals("-")){
			absValue = absValue.replace("-", "");
		}
		scalePortion = getScalePortion(absValue);
		if(scalePortion != null){
			int scaleLength = scalePortion.length();
			if(scaleLength > expectedScale){
				throw new ValidationException("29031", characteristicName, value,
			            Integer.toString(expectedScale));
			}
		}
	}
	

    /**
     * Checks the length of a BigDecimal value against the precision defined in a characteristic.
     *
     * @param bigDec   BigDecimal value to be checked
     * @param metadata Characteristic metadata
     * @throws ValidationException If the length check fails
     */
    public static void checkLength(BigDecimal bigDec,
                                   CharacteristicMetadata metadata)
            throws ValidationException {

        // precision minus scale gives the integer digits: 123.45 gives 5-2=3, and 1E+2 gives
        // 1-(-2)=3.
        int precision = bigDec.precision();
        int scale = bigDec.scale();

        // Length includes the scale: length 10 with scale 2 allows 8 integer digits.
        int expectedMaxLength = metadata.getLength() - metadata.getScale();

        int integerLength = precision - scale;

        // Values below one, such as 0.05 (precision 1, scale 2, giving -1), count as one integer
        // digit.
        if (integerLength <= 0) {
            integerLength = 1;
        }

        if (integerLength > expectedMaxLength) {

            throw new ValidationException(
                    "29030",
                    metadata.getCharacteristicName(),
                    bigDec.toPlainString(),
                    Integer.toString(expectedMaxLength));
        }
    }


    /**
     * Checks the length of the scale of a BigDecimal value against the scale defined in a characteristic
     *
     * @param bigDec   BigDecimal value to be checked
     * @param metadata Characteristic metadata
     * @throws ValidationException If the length check fails
     */
    public static void checkScale(BigDecimal bigDec,
                                  CharacteristicMetadata metadata)
            throws ValidationException {

        int scale = bigDec.scale();
        int expectedMaxScale = metadata.getScale();
        // A negative scale, as after stripping the trailing zeros of 100, always passes, since
        // getScale is never negative.
        if (scale > expectedMaxScale) {
            throw new ValidationException(
                    "29031",
                    metadata.getCharacteristicName(),
                    bigDec.toPlainString(),
                    Integer.toString(expectedMaxScale));
        }
    }
}
