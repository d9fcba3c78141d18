package com.zalmeto.eda.framework.runtime.common.values;

import com.zalmeto.eda.framework.runtime.common.values.converters.SMCharArray;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.Collator;
import java.util.Date;

/**
 * This class is the base class for all value objects.
 */
public abstract class ISMValue implements Serializable
{

    /**
     * Serial version UID.
     */
    private static final long serialVersionUID = -5230991548032950815L;

    /**
     * Object is lower.
     */
    public static final int LESS_THAN = -1;
    /**
     * Value is equal.
     */
    public static final int EQUAL = 0;
    /**
     * Object is Higher.
     */
    public static final int GREATER_THAN = 1;

    /**
     * Compare an object to this.
     * @param smobject Object to be compared against.
     * @return 1 is higher.
     *          0 if equal
     *         -1 is smaller.
     * @throws ValueException On any error.
     */
    public abstract int compareTo(ISMValue smobject) throws ValueException;

    /**
     * Compare an object to this.
     * @param smobject Object to be compared against.
     * @param language How to treat any Strings.
     * @return 1 is higher.
     *          0 if equal
     *         -1 is smaller.
     * @throws ValueException On any error.
     */
    public abstract int compareTo(ISMValue smobject, Collator language) throws ValueException;

    /**
     * Function to get the datatype of the object.
     * @return DataType value.
     */
    public abstract DataType getDataType();

    /**
     * Function in order to get the value as a double.
     * @return double value.
     * @throws ValueException If there is any problem.
     */
    public abstract double getValueAsDouble() throws ValueException;

	/**
	 * Function in order to get the value as a BigDecimal.
	 * @return BigDecimal value.
	 * @throws ValueException On any error.    
	 */
	public abstract BigDecimal getValueAsBigDecimal() throws ValueException;

	
    /**
     * Function in order to get the value as a String.
     * @return String value.
     */
    public abstract String getValueAsString();

    /**
     * Get value as instance of SMCharArray.
	 * @return an instance of SMCharArray        
     */
	public abstract SMCharArray getValueAsCharArray();

    /**
     * Function in order to get the value as a date.
     * @return Date value.
     */
    public abstract Date getValueAsDate();

    /**
     * Function in order to get the value as a Boolean.
     * @return boolean value.
     * @throws ValueException If there is any problem.
     */
    public abstract boolean getValueAsBoolean() throws ValueException;

    /**
     * SMValue is a boolean object.
     *
     * @return <code>true</code> if this SMValue is a boolean object.
     */
    public abstract boolean isBoolean();


    /**
     * SMValue is a date object.
     *
     * @return <code>true</code> if this SMValue is a date object.
     */
    public abstract boolean isDate();

    /**
     * SMValue is a high object.
     *
     * @return <code>true</code> if this SMValue is a high object.
     */
    public abstract boolean isHigh();

    /**
     * SMValue is a low object.
     *
     * @return <code>true</code> if this SMValue is a low object.
     */
    public abstract boolean isLow();

    /**
     * SMValue is a numeric object.
     * @return <code>true</code> if this SMValue is a numeric object.
     */
    public abstract boolean isNumber();
 
    /**
     * SMValue is a BigDecimal numeric object.
     * @return <code>true</code> if this SMValue is a BigDecimal object.
     */
    public abstract boolean isBigDecimal();
    
 
    /**
     * SMValue is a string object.
     *
     * @return <code>true</code> if this SMValue is a string object.
     */
    public abstract boolean isString();

    /**
     * Standard add interface.
     * @param v2 The second value.
     * @return The result.
     * @throws ValueException If the two values cannot be added.
     */
    public abstract ISMValue add(ISMValue v2) throws ValueException;

    /**
     * Standard subtract interface.
     * @param v2 The second value.
     * @return The result.
     * @throws ValueException If the second value cannot be subtracted.
     */
    public abstract ISMValue subtract(ISMValue v2) throws ValueException;

    /**
     * Standard multiply interface.
     * @param v2 The second value.
     * @return The result.
     * @throws ValueException If the two values cannot be multiplied.
     */
    public abstract ISMValue multiply(ISMValue v2) throws ValueException;

    /**
     * Multiplies a value by a long.
     * @param v2 The second value.
     * @return The result.
     * @throws ValueException If there are problems.
     */
    public abstract ISMValue multiply(final long v2) throws ValueException;

    /**
     * Standard divide interface.
     * @param v2 The second value.
     * @return The result.
     * @throws ValueException If the value cannot be divided.
     */
    public abstract ISMValue divide(ISMValue v2) throws ValueException;

    /**
     * Get the absolute value of a numeric.
     * @return The result.
     * @throws ValueException If there are problems.
     */
    public abstract ISMValue abs() throws ValueException;

    /**
     * Get the natural log of this value.
     * @return The result.
     * @throws ValueException If there are problems.
     */
    public abstract ISMValue log() throws ValueException;   

    /**
     * Get the base 10 log of this value.
     * @return The result.
     * @throws ValueException If there are problems.
     */
    public abstract ISMValue log10() throws ValueException;   

    /**
     * Get the maximum of this and the given value.
     * @param v2 The second value.
     * @return The result.
     * @throws ValueException If there are problems.
     */
    public abstract ISMValue max(ISMValue v2) throws ValueException;   

    /**
     * Get the minimum of this and the given value.
     * @param v2 The second value.
     * @return The result.
     * @throws ValueException If there are problems.
     */
    public abstract ISMValue min(ISMValue v2) throws ValueException;

    /**
     * Raise this value to the power of the given value.
     * @param v2 The second value.
     * @return The result.
     * @throws ValueException If there are problems.
     */
    public abstract ISMValue pow(ISMValue v2) throws ValueException;   
    
    /**
     *  Equality elemental operator using as much precision as possible.
     *  If there is any problem in comparison due to the type of the values, then a value exception is thrown.
     * @param valueToCompare second value
     * @return result of comparison.
     * @throws ValueException is thrown if there are problems.
     * @see #equals(ISMValue, java.text.Collator)
     */
    public abstract boolean equals(ISMValue valueToCompare) throws ValueException;

    /**
     * Equality over-ride using a specified Collator instance.
     * @param valueToCompare The value to be compared to. Of any datatype
     * @param language A specific language definition.
     * @return <code>true</code> If the two Object's are the same.
     * @throws ValueException On any error.
     */
	public abstract boolean equals(ISMValue valueToCompare, Collator language) throws ValueException;
    
    /**
     *  Less than operator in terms of the level of precision allowed.
     *  If there is any problem in comparison due to the type of the values, then a value exception is thrown.
     * @param valueToCompare second value
     * @return result of comparison.
     * @throws ValueException is thrown if there are problems.
     * @see #lessThan(ISMValue, java.text.Collator)
     */
    public abstract boolean lessThan(ISMValue valueToCompare) throws ValueException ;
    
    /**
     * Less than elementary operator using specified alphabet.
     * @param valueToCompare The value to be compared to. Of any datatype
     * @param language A defined alphabet to be used if the objects are Strings.
     * @return <code>true</code> If this object is less than the specified object.
     * @throws ValueException On any error. ie if one of the objects is not numeric
     *  and the other is not a string.
     */
	public abstract boolean lessThan(ISMValue valueToCompare, Collator language) throws ValueException;

    /**
     *  Greater than operator in terms of the level of precision allowed.
     *  If there is any problem in comparison due to the type of the values, then a value exception is thrown.
     * @param valueToCompare second value
     * @return result of comparison.
     * @throws ValueException is thrown if there are problems.
     * @see #greaterThan(ISMValue, java.text.Collator)
     */
	public abstract boolean greaterThan(ISMValue valueToCompare) throws ValueException;
    
    /**
     * greaterThan elementary operator using specified alphabet.
     * @param valueToCompare The value to be compared to. This may be a String value if this object is character.
     * @param language A defined alphabet to be used if the objects are Strings.
     * @return <code>true</code> If this object is greater than the specified object.
     * @throws ValueException On any error. ie if one of the objects is not numeric
     *  and the other is not a string.
     */
    public abstract boolean greaterThan(ISMValue valueToCompare, Collator language) throws ValueException;

    /**
     * Less than or equal elemental operator.
     * Equivalent to a = b .or. a < b
     * @see #greaterThanOrEqual(ISMValue valueToCompare)
     * @param valueToCompare second value
     * @return result of comparison.
     * @throws ValueException is thrown if there are problems.
     */
	public abstract boolean lessThanOrEqual(ISMValue valueToCompare)  throws ValueException;

    /**
     * Less than or equal elementary operator using specified alphabet.
     *
     * @param valueToCompare The value to be compared to. This may be a String value if this object is character.
     * @param language A defined alphabet to be used if the objects are Strings.
     * @return <code>true</code> If this object is equal or less than the specified object.
     * @throws ValueException On any error. ie if one of the objects is not numeric
     *  and the other is not a string.
     */
	public abstract boolean lessThanOrEqual(ISMValue valueToCompare, Collator language) throws ValueException;
    
    /**
      * Greater than or equal elemental operator.
      * Equivalent to a = b .or. a > b
     * @param valueToCompare The value to be compared to.
     * @return <b>true</b> or <b>false.</b>
     * @throws ValueException Any operation exceptions.
     */
	public abstract boolean greaterThanOrEqual(ISMValue valueToCompare) throws ValueException;

    /**
     * Greater than or equal elementary operator using specified alphabet.
     *
     * @param valueToCompare The value to be compared to. This may be a String value if this object is character.
     * @param language A defined alphabet to be used if the objects are Strings.
     * @return <code>true</code> If this object is equal or greater than the specified object.
     * @throws ValueException On any error. ie if one of the objects is not numeric
     *  and the other is not a string.
     */
	public abstract boolean greaterThanOrEqual(ISMValue valueToCompare, Collator language) throws ValueException;
	
    /**
     * Not equality elemental operator.
     * @param valueToCompare second value
     * @return the reverse of the result of equality.
     * @throws ValueException is thrown if there are problems.
     * @see #notEquals(ISMValue, java.text.Collator)
     */
	public abstract boolean notEquals(ISMValue valueToCompare) throws ValueException;

    /**
     * Not equal to elementary operator using specified alphabet.
     *
     * @param valueToCompare The value to be compared to. This may be a String value if this object is character.
     * @param language A defined alphabet to be used if the objects are Strings.
     * @return <code>true</code> If this object is not equal the specified object.
     * @throws ValueException On any error. ie if one of the objects is not numeric
     *  and the other is not a string.
     */
	public abstract boolean notEquals(ISMValue valueToCompare, Collator language) throws ValueException;
    
    /**
     * Remainder of dividing this value by the given value.
     * @param valueToCompare the divisor.
     * @return the remainder.
     * @throws ValueException is thrown if there are problems.
     */
    public abstract ISMValue remainder(ISMValue valueToCompare) throws ValueException;

    /**
     * Negate.
     * This returns the value multiplied by -1.
     * @return the negated value.
     * @throws ValueException if the negation cannot be done.
     */
    public abstract ISMValue negate() throws ValueException;    

    /**
     * Rounds this value down.
     * The result must be a SM numeric.
     * @param number The rounding argument.
     * @return The rounded value.
     * @throws ValueException On any error.
     */
    public abstract ISMValue roundDown(ISMValue number) throws ValueException;
    
    /**
     * Rounds this value up.
     * The result must be a SM numeric.
     * @param number The rounding argument.
     * @return The rounded value.
     * @throws ValueException On any error.
     */
    public abstract ISMValue roundUp(ISMValue number) throws ValueException;

    /**
     * Get the rounded value of this SMValue using the given number of digits.
     * The result must be a SM numeric.
     * @param numberOfDigits The precision to export.
     * @return The rounded value.
     * @throws ValueException On an error.
     */
    public abstract ISMValue roundNearest(ISMValue numberOfDigits) throws ValueException;

	/**
	 *  Get the rounded value using the given number of digits, rounding halves down.
	 *  The result must be a SM numeric.
	 * @param numberOfDigits The precision to export.
	 * @return The rounded value.
	 * @throws ValueException On an error.
	 */
	public abstract ISMValue roundNearestDown(ISMValue numberOfDigits) throws ValueException;
	
	/**
	 * Get e raised to the power of this ISMValue.
	 * @return The result.
	 * @throws ValueException On an error.
	 */
	public abstract ISMValue exp() throws ValueException;

	/**
	 * Inverse of the standard normal cumulative distribution for this value.
	 * 
	 * @return the value
	 * @throws ValueException On an error.
	 */
	public abstract ISMValue normsinv() throws ValueException;

	/**
	 * Standard normal cumulative distribution for this value.
	 * 
	 * @return the value
	 * @throws ValueException On an error.
	 */
	public abstract ISMValue normsdist() throws ValueException;

	/**
	 * 
	 * @return A long value of this object.
	 * @throws ValueException if the value cannot be converted into a long.
	 */
	public abstract long getValueAsLong() throws ValueException;
	
	public abstract int getNumberofDigitsBeforeDecimalPlace() throws ValueException;
	
	public abstract int getNumberofDigitsAfterDecimalPlace() throws ValueException;
	
	/**
	 * Round the number to the specified scale. 
	 *
	 * @param precision The scale to round to.
	 * @return The rounded value.
	 * @throws ValueException On an error.
	 */
	public abstract ISMValue roundToScale( final int precision) throws ValueException;
}
