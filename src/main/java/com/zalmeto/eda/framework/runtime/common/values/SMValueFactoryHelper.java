package com.zalmeto.eda.framework.runtime.common.values;

import com.zalmeto.eda.framework.runtime.common.values.converters.SMCharArray;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base class that provides support for factories that create immutable instances
 * of and ISMValue. all methods are static and thus can be used by
 * both the core ISMValue factory and any factory that extends it to provide
 * support for creating a higher level ISMValue.
 */
public abstract class SMValueFactoryHelper {
    /** Pool of string tokens */
    private static Map<String, ISMValue> tokenPool = new ConcurrentHashMap<String, ISMValue>();

    /** Pool of character array tokens */
    private static Map<String, ISMValue> charTokenPool = new ConcurrentHashMap<String, ISMValue>();


    /**
     * Returns a new SMValue for a given string.
     * 
     * @param string
     *            the string to be converted to an SMValue
     * @return the ISMValue representation of the given <code>string</code>
     */
    public static ISMValue makeString(final String string) {
        ISMValue retval;
        // check for nulls and zero length strings as used so often
        if (string != null && string.length() != 0) {
            // Non-empty text always gets a new SMString, so equal strings are not pooled here.
            retval = new SMString(string);
        } else {
            // Null and "" share one constant, so callers can receive the identical instance.
            retval = ISMValueFactory.EMPTY_STRING;
        }

        return retval;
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
        ISMValue retval;
        // check for nulls and zero length strings as used so often
        if (string != null && string.length() != 0) {
            retval = new SMCharArray(string);
        } else {
            retval = ISMValueFactory.EMPTY_CHAR_ARRAY;
        }
        return retval;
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
        ISMValue value;
        if (token != null && token.length() != 0) {
            // Entries are never removed in this class, so the pool grows with each distinct token.
            value = tokenPool.get(token);
            if (value == null) {
                // The token is non-empty here, so this is always a new SMString.
                value = makeString(token);
                final ISMValue existing = tokenPool.putIfAbsent(token, value);
                if (existing != null) value = existing;
            }
        }
        else
        {
            value = ISMValueFactory.EMPTY_STRING;
        }

        return value;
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
        ISMValue value;
        if (token != null && token.length() != 0) {
            value = charTokenPool.get(token);
            if (value == null) {
                // The token is non-empty here, so this is always a new SMCharArray.
                value = makeCharArray(token);
                final ISMValue existing = charTokenPool.putIfAbsent(token, value);
                if (existing != null) value = existing;
            }
        }
        else
        {
            value = ISMValueFactory.EMPTY_CHAR_ARRAY;
        }

        return value;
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
        SMDate smDate = null;

        // only parse when the value has the same length as the format

        final int formatLength = format.length();
        // A length mismatch is rejected without parsing. For example, "01022020" with "ddMMyyyy"
        // is parsed, but "1022020" gives VL0008. An empty format always fails. A null date or
        // format throws at length().
        if (formatLength > 0 && formatLength == date.length()) {

            // The formatter stays locked while its pattern is changed and restored, so other
            // threads do not see the temporary pattern.
            final SimpleDateFormat simpleDateFormat = SMDate.getFormatter();

            // make this thread safe!
            synchronized (simpleDateFormat) {

                // The finally block below restores "yyyyMMdd" even when parsing fails, so other
                // users of the formatter keep the default pattern.
                try {
                    // use the specified format
                    simpleDateFormat.applyPattern(format);

                    final boolean lenient = false;
                    // Non-lenient parsing rejects out-of-range fields. For example, "32012020"
                    // with "ddMMyyyy" fails as VL0008 instead of rolling over into February.
                    simpleDateFormat.setLenient(lenient);

                    final Date parsedDate = simpleDateFormat.parse(date);
                    smDate = new SMDate(parsedDate);
                }

                catch (final IllegalArgumentException e) {
                    // applyPattern throws IllegalArgumentException for a malformed pattern, which
                    // is reported here as VL0007.
                    throw ValueExceptionHelper.formatException("VL0007", // "{0}" is an invalid date format.
                                                               new String[] { format });
                } catch (final ParseException e) {
                    // the value isn't stored in the required date format
                    throw ValueExceptionHelper.formatException("VL0008",
                                                               new String[] { date, format });
                } finally {
                    // make sure we reset the pattern for othe threads!!
                    simpleDateFormat.applyPattern("yyyyMMdd");
                }

            }

        } else {
            // The message carries both the date text and the format.
            throw ValueExceptionHelper.formatException("VL0008",
                                                       new String[] { date, format });
        }

        return smDate;
    }


    /**
     * Returns a new SMValue for a given date.
     *
     * @param date
     *            the date to be converted to an SMValue
     * @return the ISMValue representation of the given <code>date</code>
     */
    public static ISMValue makeDate(final Date date) {
        SMDate value;

        // The Date is wrapped as given, with no null check here.
        value = new SMDate(date);

        return (ISMValue) value;
    }

    /**
     * Returns a new SMValue for a given time.
     *
     * @param date
     *            the date to be converted to an SMValue
     * @param isDateTime
     *           true to format as date and time, false to format as time only
     * @return the ISMValue representation of the given <code>time</code>
     */
    public static ISMValue makeTime(final Date date, boolean isDateTime) {

        // isDateTime selects between the "yyyyMMdd HH:mm:ss" and "HH:mm:ss" patterns.
        return new SMTime(date, isDateTime);
    }

    public static ISMValue makeTime(final Date date, String format) {
        // A non-null format overrides both default patterns when the value is rendered.
        return new SMTime(date, format);
    }

    /**
     * Returns a new SMValue for a given boolean value.
     * 
     * @param bool
     *            the boolean value to be converted to an SMValue
     * @return the TRUE or FALSE constant of ISMValueFactory.
     */
    public static ISMValue makeBoolean(final boolean bool) {
        // Always one of the two constants, never a new instance.
        return bool ? ISMValueFactory.TRUE : ISMValueFactory.FALSE;
    }

    /**
     * Create an SMValue that represents the High marker.
     * 
     * @return
     *         the ISMValue representation of the High value.
     */
    public static ISMValue makeHigh() {
        return ISMValueFactory.HIGH;
    }

    /**
     * Create an SMValue that represents the Low marker.
     * 
     * @return
     *         the ISMValue representation of the Low value.
     */
    public static ISMValue makeLow() {
        return ISMValueFactory.LOW;
    }

    /**
     * Create an ISMValueArray that contains an array of date values.
     * 
     * @param dates
     *            the array of dates
     * @return the array of dates as an SMValue array
     */
    public static ISMValueArray makeDateArray(final Collection dates) {
        final ISMValueArray array = new SMValueArray();

        final ArrayList smValues = new ArrayList();
        final Iterator dateIter = dates.iterator();

        while (dateIter.hasNext()) {
            // Every element must be a Date, or this throws ClassCastException. A null collection
            // throws before the loop.
            final Date element = (Date) dateIter.next();
            smValues.add(SMValueFactoryHelper.makeDate(element));
        }

        array.setValues(smValues);

        return array;
    }

    /**
     * Create an ISMValueArray that contains an array of string values.
     * 
     * @param strings
     *            the array of strings
     * @return the array of strings as an SMValue array
     */
    public static ISMValueArray makeStringArray(final Collection strings) {
        final ISMValueArray array = new SMValueArray();

        final ArrayList smValues = new ArrayList();
        final Iterator dateIter = strings.iterator();

        while (dateIter.hasNext()) {
            final Object element = dateIter.next();
            // A null element throws. An element whose text is empty becomes EMPTY_STRING.
            smValues.add(SMValueFactoryHelper.makeString(element.toString()));
        }

        array.setValues(smValues);

        return array;
    }

    /**
     * Create an empty ISMValueArray.
     * 
     * @return an empty SMValueArray
     */
    public static ISMValueArray makeEmptyArray() {
        return new SMValueArray();
    }

    /**
     * Create an ISMValuePlus
     * 
     * @param value the ISMValue object
     * @param itemData item data e.g. Date of Birth
     * @return an ISMValuePlus object
     */
    public static ISMValuePlus makeValuePlus(final ISMValue value,
                                             final Object itemData) {
        return new SMValuePlus(value, itemData);
    }

    /**
     * Converts a date to a long number so that it can be treated as a number.
     * 
     * @param date
     *            The date to be converted
     * @return The milliseconds of the date as a String.
     * @exception ValueException
     */
    public static String convertDate(final String date) throws ValueException {
        String longDate;

        try {
            // The text must match the shared formatter's current pattern. The result is
            // Date.getTime, which is epoch milliseconds.
            final Date theDate = SMDate.getFormatter().parse(date);
            longDate = String.valueOf(theDate.getTime());
        } catch (final ParseException exception) {
            // Any parse failure becomes VL0006, and the ParseException is not attached.
            throw new ValueException("VL0006"); //$NON-NLS-1$
        }

        return longDate;
    }

}
