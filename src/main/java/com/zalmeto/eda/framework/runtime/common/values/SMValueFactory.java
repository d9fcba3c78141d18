package com.zalmeto.eda.framework.runtime.common.values;

import java.util.Collection;
import java.util.Date;

/**
 * Factory class to create new Value objects. All calls are delegated to the
 * current static ISMValueFactory.
 */
public final class SMValueFactory {

    /** the factory instance */
    private static ISMValueFactory factory = SMValueFactoryCreator.createFactory(0);

    /**
     * Static holder only. Every method forwards to whichever factory is current at the time of the
     * call.
     */
    private SMValueFactory() {
        // default constructor made private
    }

    /**
     * Returns a new SMValue for a long value.
     * 
     * @param number
     *            The long value to be converted to an SMValue
     * @return the ISMValue representation of the given <code>number</code>
     */
    public static ISMValue makeNumber(final long number) {
        // Like every method here, this reads the factory field on each call. A setFactory between
        // two calls changes which implementation serves them.
        return factory.makeNumber(number);
    }

    /**
     * Returns a new SMValue for a given number.
     * 
     * @param value
     *            The numeric value to be converted into an SMValue
     * @return the ISMValue representation of the given <code>value</code>
     * @throws ValueException
     */
    public static ISMValue makeNumber(final String value)
            throws ValueException {
        // Unlike the long overload, this can fail. Text the delegate cannot read as a number
        // raises ValueException.
        return factory.makeNumber(value);
    }

    /**
     * Returns a new SMValue as <code>BigDecimal</code>.
     * 
     * @param value
     *            The numeric value to be converted into an ISMValue
     * @return the ISMValue representation of the given <code>number</code>
     * @throws ValueException
     */
    public static ISMValue makeBigDecimal(String value)
            throws ValueException {
        // Throws ValueException when the delegate cannot read the text as a decimal.
        return factory.makeBigDecimal(value);
    }

    /**
     * Returns a new SMValue for a given string.
     * 
     * @param string
     *            the string to be converted to an SMValue
     * @return the ISMValue representation of the given <code>string</code>
     */
    public static ISMValue makeString(final String string) {
        // Whether null or empty text gives a shared constant depends on the current delegate.
        return factory.makeString(string);
    }

    /**
     * Returns a new SMValue for a given string that is to be converted into a Char
     * array.
     * 
     * @param string
     *            the string value to be converted to a Char array
     * @return the ISMValue representation of the given <code>string</code>
     */
    public static ISMValue makeCharArray(final String string) {
        return factory.makeCharArray(string);
    }

    /**
     * Returns a new SMValue for a given token that is guaranteed to contain at most one
     * object for each token.
     * 
     * @param token
     *            A Java string that represents the token.
     * @return A singleton ISMValue representation of the given token.
     */
    public static ISMValue makeToken(final String token) {
        // The at-most-one-per-token guarantee is whatever the current delegate provides. Swapping
        // the factory brings in a different pool.
        return factory.makeToken(token);
    }

    /**
     * Returns a new SMValue for a given token that is guaranteed to contain at most one
     * Char array for each token.
     * 
     * @param token
     *            A Java string that represents the token.
     * @return A singleton ISMValue representation of the given token to be converted to a
     *         character array
     */
    public static ISMValue makeCharToken(final String token) {
        return factory.makeCharToken(token);
    }

    /**
     * Returns a new SMValue for a given date.
     * 
     * @param date
     *            the date to be converted to an SMValue
     * @param format
     *            the format of the date e.g. DDMMYYYY, MMDDYYYY
     * @return SMValue representation of the date
     * @throws ValueException
     *             if the date is in an unsupported format
     */
    public static ISMValue makeDate(final String date, final String format)
            throws ValueException {
        // Failures for a bad pattern or for text that does not match arrive as ValueException from
        // the delegate.
        return factory.makeDate(date, format);
    }

    /**
     * Returns a new SMValue for a given date.
     * 
     * @param date
     *            the date to be converted to an SMValue
     * @return the ISMValue representation of the given <code>date</code>
     */
    public static ISMValue makeDate(final Date date) {
        return factory.makeDate(date);
    }

    /**
     * Returns a new SMValue for a given boolean value.
     * 
     * @param bool
     *            the boolean value to be converted to an SMValue
     * @return the ISMValue representation of the given boolean.
     */
    public static ISMValue makeBoolean(final boolean bool) {
        return factory.makeBoolean(bool);
    }

    /**
     * Create an SMValue that represents the High marker.
     * 
     * @return the ISMValue representation of the High value.
     */
    public static ISMValue makeHigh() {
        return factory.makeHigh();
    }

    /**
     * Create an SMValue that represents the Low marker.
     * 
     * @return the ISMValue representation of the Low value.
     */
    public static ISMValue makeLow() {
        return factory.makeLow();
    }

    /**
     * create an ISMValue object from a given datatype, value and format string
     * @param dataType the data type of the value
     * @param value the value to store in the object
     * @param format the format of the value, if applicable
     * @return an ISMValue representating the value
     * @throws ValueException
     */
    public static ISMValue makeValue(DataType dataType, String value, String format) throws ValueException{
        // The format argument is passed through unchanged, null included.
        return factory.makeValue(dataType, value, format);
    }

    /**
     * Create an SMValue that represents the specified datatype.
     * 
     * @param dataType
     *            the datatype of the value you are creating
     * @param value
     *            the value to be created as an SMValue
     * @return the ISMValue representation of the value.
     * @throws ValueException
     */
    public static ISMValue makeValue(final DataType dataType, final String value)
            throws ValueException {
        return factory.makeValue(dataType, value);
    }


    /**
     * Create an SMValue that represents the specified object.
     * 
     * @param value
     *            the value to be created as an SMValue
     * @return the ISMValue representation of the object.
     * @throws ValueException
     */
    public static ISMValue makeValue(final Object value) throws ValueException {
        // Which Java types are accepted is decided entirely by the delegate.
        return factory.makeValue(value);
    }

    /**
     * Create an ISMValueArray that contains an array of date values.
     * 
     * @param dates
     *            the array of dates
     * @return the array of dates as an SMValue array
     */
    public static ISMValueArray makeDateArray(final Collection dates) {
        return factory.makeDateArray(dates);
    }

    /**
     * Create an ISMValueArray that contains an array of string values.
     * 
     * @param strings
     *            the array of strings
     * @return the array of strings as an SMValue array
     */
    public static ISMValueArray makeStringArray(final Collection strings) {
        return factory.makeStringArray(strings);
    }

    /**
     * Create an ISMValueArray that contains an array of number values.
     * 
     * @param numbers
     *            the array of numbers
     * @return the array of numbers as an SMValue array
     */
    public static ISMValueArray makeNumberArray(final Collection numbers) {
        return factory.makeNumberArray(numbers);
    }

    /**
     * Create an empty ISMValueArray.
     *
     * @return an empty SMValueArray
     */
    public static ISMValueArray makeEmptyArray() {
        return factory.makeEmptyArray();
    }

    /**
     * Create an ISMValuePlus
     * @param value the ISMValue object
     * @param itemData item data e.g. Date of Birth
     * @return an ISMValuePlus object
     */
    public static ISMValuePlus makeValuePlus(final ISMValue value,
                                             final Object itemData) {
        return factory.makeValuePlus(value, itemData);
    }

    /**
     * Converts a date to a long number so that it can be treated as a number.
     * 
     * @param date
     *            The date to be converted
     * @return The number as a String.
     * @exception ValueException
     */
    public static String convertDate(final String date)
        throws ValueException {
        // The result is a number in string form, not an ISMValue.
        return factory.convertDate(date);
    }


    /**
     * Converts the given value to a number.
     * 
     * @param longDate
     *            The value to be converted
     * @return The number
     * @exception ValueException
     */
    public static Double convertNumber(final ISMValue longDate)
            throws ValueException {
        // The parameter is passed through as given, whatever kind of value it holds.
        return factory.convertNumber(longDate);
    }

    /**
     * Get the default ISMValue for a given type eg 0 for numeric
     * 
     * @param dataType
     *            The data type of the field
     * @return a default ISMValue
     */
    public static ISMValue getDefaultValue(final DataType dataType) {
        return factory.getDefaultValue(dataType);
    }

    /**
     * Returns the ISMValue as a Long or Double, depending on the precision of the number
     * 
     * @param value
     *            The number to be converted
     * @return As a Long if the precision is sufficent, otherwise As a Double.
     * @exception ValueException
     */
    public static ISMValue convertToCorrectNumber(final ISMValue value)
            throws ValueException {
        // The choice between Long and Double is made by the delegate.
        return factory.convertToCorrectNumber(value);
    }

    /**
     * Set the static factory object
     * 
     * @param fac
     *            The factory to set as the static factory
     */
    public static void setFactory(final ISMValueFactory fac) {
        // Rejecting null keeps the field non-null after class initialisation, so the forwarding
        // methods never dereference null.
        if (fac == null) {
            throw new IllegalArgumentException("Factory cannot be null"); //$NON-NLS-1$
        }
        // Affects every later call through this class in the JVM. Values created earlier are left
        // untouched.
        factory = fac;
    }

    /**
     * Return the static factory object
     * 
     * @return The static factory
     */
    public static ISMValueFactory getFactory() {
        // Returns the current delegate, which may differ from the initial one if setFactory has
        // run.
        return factory;
    }

}
