package com.zalmeto.eda.framework.runtime.common.values;

import com.zalmeto.eda.framework.runtime.common.values.converters.SMCharArray;

import java.util.Collection;
import java.util.Date;

/**
 * This is a factory for generating SMValue objects.  Objects of this type can
 * generate most ISMValue objects.
 * <p>Apart from the standard method defined here any instance of a factory can be used
 * to generate a complete ISMValue from only the String value component.  For the complete
 * conversion see {@link #makeValue(DataType, String)}.</p>
 */
public interface ISMValueFactory
{
 /**
 * Default SMValue Factory.
 */
	public static final int DOUBLE_SMVALUE_FACTORY = 0;
 /**
 * BigDecimal SMValue Factory.
 */
	public static final int BIGDECIMAL_SMVALUE_FACTORY = 1;
	
	/**
	 * This is a generic SMValue for an empty character array.
	 */
	final ISMValue EMPTY_CHAR_ARRAY = new SMCharArray("");
	/**
	 * This is a generic SMValue for an empty String.
	 */
	final ISMValue EMPTY_STRING= EMPTY_CHAR_ARRAY ;
	/**
	 * Single instance of boolean value for truth.
	 */
	final ISMValue TRUE = new SMBoolean(true);
	/**
	 * Single instance of boolean value for falsehood.
	 */
	final ISMValue FALSE= new SMBoolean(false);
	
	/**
	 * Single instance of the zero date value.
	 */
	final ISMValue ZERO_DATE = new SMDate("19700101");

	/**
	 * Single instance of the zero value as BigDecimal value.
	 */
	final ISMValue ZERO_BIGDECIMAL = SMNumberBigDecimalImpl.ZERO_TO_TEN[0];

	/**
	 * Special LOW value.
	 */
	final ISMValue LOW = new SMLow();
	/**
	 * Special HIGH value.
	 */
	final ISMValue HIGH = new SMHigh();
	
	/**
	 * Used to create a number for specified constant.
	 * @param value A value that will be converted to an SMNumber.
	 * @return An SMNumber with the specified value.
	 */
	ISMValue makeNumber(long value);

	/**
	* Used to create a number for specified constant. If no divisor is required
	* use the makeNumber(long). 
	* @param value A value that will be converted to a number.
	* @param format The divisor for the value.
 	* @param scale The scale for the numeric value.
	* @return A number with the specified value.
	*/
	ISMValue makeNumber(long value, long format , int scale);

	
	/**
	 * Used to create a number for specified constant.
	 * @param value A value that will be converted to an SMNumber.
	 * @return An SMNumber with the specified value.
	 */
	ISMValue makeNumber(double value) throws ValueException;

	/**
	 * Used to make a number given a string value.
	 * @param value A value that will be converted to an SMNumber.
	 * @return An SMNumber with the specified value.
	 */
	ISMValue makeNumber(String value) throws ValueException;
	
	/**
	 * Get the 0 number.
	 * @return The number zero.
	 */
	ISMValue getZero();
	
	/**
	 * Get the number 1.
	 * @return The number value 1.
	 */
	ISMValue getOne();
	
	/**
	 * Generates an ISMValue containing a given String.
	 * @param value The specific String value.
	 * @return A generated SMString.
	 */
	ISMValue makeString(String value);

    /**
     * Generates an ISMValue containing a given String as a character array.
     *
     * @param value The specific String value.
     * @return A generated SMCharArray.
     */
    ISMValue makeCharArray(String value);

	/**
	 * Generates an ISMValue containing a given String.
	 * A token is different from a String in that it does not know about characters
	 * passed. This is for constant to constant methods.
	 * @param value The token value.
	 * @return A generated ISMValue.
	 */
	ISMValue makeToken(String value);

    /**
	 * Generates an ISMValue containing a given String.
	 * A token is different from a String in that it does not know about characters
	 * passed. This is for constant to constant methods.
	 * However it is stored as an SMCharArray.
     * @param value The token value.
     * @return A generated ISMValue.
     */
    ISMValue makeCharToken(String value);

    /**
	 * Will output an ISMValue for the specified information.  If the format is not supplied,
	 * the method will try to determine the correct format by parsing the
	 * String.
	 * @param value	A string representation of the date.
	 * @param format	The format of the date. <code>null</code> is accepted.
	 * @return The SMDate as an ISMValue object representing the date.
	 * @throws ValueException If the date cannot be created.
	 */
	ISMValue makeDate(String value, String format) throws ValueException;

	/**
	 * Creates an ISMValue for the date.
	 * @param date	The date value.
	 * @return SMValue containing it.
	 */
	ISMValue makeDate(Date date);

    /**
     * Creates an ISMValue with a date and time.
     * @param date	The date value.
     * @return SMValue containing it.
     * @param isMicroSeconds Indicates if the fraction of seconds are in milliseconds or microseconds.
     */
    ISMValue makeTime(Date date, boolean isMicroSeconds);

    /**
     * Creates an ISMValue with a date and time.
     * @param date	The date value (required).
     * @param fractOfSec How to treat optional fraction of seconds in time-stamp.
     * @return SMTime containing it.
     */
    ISMValue makeTime(Date date, String fractOfSec);

    /**
	 * Common method for creation of a boolean value.
	 * @param value The actual boolean value.
	 * @return SMBoolean constant.
	 */
	ISMValue makeBoolean(boolean value);

	/**
	 * Common method for creation of an ISMValue high.
	 * @return An SMHigh instance.
	 */
	ISMValue makeHigh();
	
	/**
	 * Common method for creation of an ISMValue low.
	 * @return An SMLow instance.
	 */
	ISMValue makeLow();
    
	/**
	 * This is used to generate an ISMValue for a specific DataType (and data).
	 * @param datatype The datatype for the String supplied. If this is an ANY_TYPE
	 * 			then the DataType of the ISMValue will be derived.
	 * @param value The String value to be converted.
	 * @param format The format. If this is an ANY_TYPE datatype then
	 * 				 specify the format. Otherwise it should be null.
	 * @return A newly created ISMValue for the supplied information.
	 * @throws ValueException If the value cannot be created.
	 */
    ISMValue makeValue(DataType datatype, String value, String format) throws ValueException;

	/**
	 * This is used to generate an ISMValue for a specific DataType.
	 * If the DataType is ANY_TYPE then the appropriate datatype is chosen.
	 * @param type The {@link DataType} of interest.
	 * @param value The String representation of the value.
	 * @return The specific ISMValue instance for the supplied information.
	 * @throws ValueException If the value cannot be created.
	 */
    ISMValue makeValue(DataType type, String value) throws ValueException;

    /**
	 * Common method for creation of an ISMValue from an Object.
	 * @param value The object from which to create the ISMValue.
	 * @return The created ISMValue.
	 */
	ISMValue makeValue(Object value) throws ValueException;

	/**
	 * @param list Collection of dates.
	 * @return Array of dates.
	 */
    ISMValueArray makeDateArray(Collection list);

	/**
	 * @param list Collection of strings.
	 * @return Array of strings.
	 */
    ISMValueArray makeStringArray(Collection list);

	/**
	 * @param list Collection of numbers.
	 * @return Array of numbers.
	 */
    ISMValueArray makeNumberArray(Collection list);

	/**
	 * Used to create an empty array.
	 * @return An empty array.
	 */
	ISMValueArray makeEmptyArray();

	/**
	 * Create a value that contains an ISMValue plus one bit of additional information.
	 * @param smvalue The actual value to be contained.
	 * @param data The additional data.
	 * @return The new ValuePlus.
	 */
	ISMValuePlus makeValuePlus(ISMValue smvalue, Object data);

	/**
	 * Generate an SMValue from the specified number represented in a string.
	 * @param number The number as a string.
	 * @return The specific SMNumberBigDecimalImpl value for the supplied String number.
	 * @throws ValueException If there are any problems with conversion.
	 */
	ISMValue makeBigDecimal(String number) throws ValueException;

	/**
	 * Return the default value of a DataType.
	 * @param datatype The datatype required.
	 * @return The default value of specified DataType.
     */
    ISMValue getDefaultValue(DataType datatype);

	/**
	 * Take a formatted string and change it to a format which 
	 * can be used for date calculations.
	 *  
	 * @param string The string to be converted.
	 * @return The converted string.
	 * @throws ValueException if there is any problem with the conversion.
	 */
	String convertDate(String string) throws ValueException ;
	
	/**
	 * This creates a double number from an ISMNumber object.
	 * It cannot however, return a BigDecimal.
	 * @param isNumber The SMValue object, which will be converted.
	 * @return A double representation of the SMValue number. 
	 * @throws ValueException If the value cannot be converted.
	 */
	Double convertNumber(final ISMValue isNumber) throws ValueException ;
	
	/**
	 * Converts an SMValue object to a valid number type.
	 * @param value The value to be altered.
	 * @return An ISMValue representation of a correct number type.
	 * @throws ValueException If there is any error.
	 */
	ISMValue convertToCorrectNumber(ISMValue value) throws ValueException;
}
