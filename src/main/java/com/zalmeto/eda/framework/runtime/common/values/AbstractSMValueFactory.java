/*
 * Shared base for value factories that builds ISMValue objects from typed strings, plain Java
 * objects or collections, handing most construction to SMValueFactoryHelper. The makeValue
 * overloads dispatch on the DataType or the runtime class of the argument, and turn unparsable or
 * unmatched input into a ValueException with code VL0005. Number creation is the one part left to
 * subclasses: makeNumber(String) first asks getStoredValue for a cached value when the string is a
 * single character, and only falls back to createNumber when that yields null. Subclasses
 * therefore decide both which small numbers are shared and how numbers are represented.
 */
package com.zalmeto.eda.framework.runtime.common.values;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

/**
 *=Title:
 * Base class for internal data type factories.
 *<pre>
 *================================================================================================================================================================================
 *= Overview:
 *= Holds SMValueFactory code that is common to all implementations.
 *= Subclasses provide the implementations for those methods that differ.
 *================================================================================================================================================================================
 *</pre>
 * 
 * 
 */

abstract class AbstractSMValueFactory implements ISMValueFactory {

	/**
	 * Code of the character '0', so subtracting it from a digit character gives that digit's
	 * value, e.g. '7' (55) gives 7.
	 */
	private static final int CHAR_ZERO = 48;
	private static final String VL0005 = "VL0005";

	/**
	 * @see ISMValueFactory#makeBigDecimal(String)
	 */
	@Override
	public ISMValue makeBigDecimal(String value) throws ValueException {
		// Unlike most methods here this one is not final, and by default it always builds an
		// SMNumberBigDecimalImpl, whatever the subclass uses for plain numbers.
		return new SMNumberBigDecimalImpl(value);
	}

	/**
	 * @see ISMValueFactory#makeCharArray(String)
	 */
	@Override
	public final ISMValue makeCharArray(String arg) {
		return SMValueFactoryHelper.makeCharArray(arg);
	}

	/**
	 * @see ISMValueFactory#makeToken(String)
	 */
	@Override
	public final ISMValue makeToken(String arg) {
		return SMValueFactoryHelper.makeToken(arg);
	}

	/**
	 * @see ISMValueFactory#makeCharToken(String)
	 */
	@Override
	public final ISMValue makeCharToken(String arg) {
		return SMValueFactoryHelper.makeCharToken(arg);
	}

	/**
	 * @see ISMValueFactory#makeValue(DataType, String)
	 */
	@Override
	public final ISMValue makeValue(DataType dataType, String arg) throws ValueException {
		ISMValue value = null;
		// Both numeric kinds parse through makeNumber(String), so NUMERIC_INT gets no separate
		// integer check here.
		if (dataType.equals(DataType.NUMERIC) || dataType.equals(DataType.NUMERIC_INT)) {
			try {
				value = makeNumber(arg);
			}
			catch (NumberFormatException nfe) {
				// An unchecked parse failure from the subclass is rethrown as VL0005, so callers
				// only ever handle ValueException.
				throw new ValueException(VL0005);
			}
		}
		else if (dataType.equals(DataType.BIGDECIMAL)) {
			value = makeBigDecimal(arg);
		}
		else if (dataType.equals(DataType.STRING)) {
			value = makeString(arg);
		}
		else if (dataType.equals(DataType.DATE)) {
			try {
				// Date text must be a decimal count of milliseconds since the epoch, e.g. "0"
				// gives the epoch start, while "2020-01-01" fails Long.parseLong and becomes
				// VL0005.
				value = makeDate(new Date(Long.parseLong(arg)));
			}
			catch (NumberFormatException nfe) {
				throw new ValueException(VL0005);
			}
		}
		else if (dataType.equals(DataType.BOOLEAN)) {
			// Only the exact text of TRUE or FALSE matches; any other spelling leaves value null
			// and ends in VL0005 below.
			if (arg.equals(TRUE.toString())) {
				value = makeBoolean(true);
			}
			else if (arg.equals(FALSE.toString())) {
				value = makeBoolean(false);
			}
		}
		// Also catches data types not handled above, which fall through every branch with value
		// still null.
		if (value == null) {
			throw new ValueException(VL0005);
		}
		return value;
	}

	/**
	 * @see ISMValueFactory#makeValue(DataType, String, String)
	 */
	@Override
	public final ISMValue makeValue(DataType type, String string, String format) throws ValueException {
		ISMValue value = null;
		if (DataType.DATE.equals(type)) {
			// A date string shorter than its format is rejected with VL0008 before parsing, e.g.
			// "1/2" (3 chars) against "dd/MM/yyyy" (10 chars).
			if (string.length() < format.length()) {
				throw ValueExceptionHelper.formatException("VL0008", new String[] { string, format });
			}
			value = makeDate(string, format);
		}
		else {
			// Non-date types ignore the format and take the two-argument path.
			value = makeValue(type, string);
		}

		if (value == null) {
			throw new ValueException(VL0005);
		}
		return value;
	}

	/**
	 * @see ISMValueFactory#makeValue(Object)
	 */
	@Override
	public final ISMValue makeValue(Object object) throws ValueException {
		ISMValue value = null;

		if (object instanceof BigDecimal) {
			// Going through toString keeps the decimal's exact digits instead of passing it
			// through a double.
			value = makeBigDecimal(((BigDecimal) object).toString());
		}
		// BigDecimal has to be checked first because it is a Number subclass.
		else if (object instanceof Number) {
			// Integer, Long, Float and other Number types all reach the double-based makeNumber
			// overload.
			value = makeNumber(((Number) object).doubleValue());
		}
		else if (object instanceof String) {
			value = makeString((String) object);
		}
		else if (object instanceof Date) {
			value = makeDate((Date) object);
		}
		else if (object instanceof Boolean) {
			value = makeBoolean(((Boolean) object).booleanValue());
		}
		else {
			// A null object also lands here, since instanceof is false for null.
			throw new ValueException(VL0005);
		}

		return value;
	}

	/**
	 * @see ISMValueFactory#makeDate(String, String)
	 */
	@Override
	public final ISMValue makeDate(String string, String format) throws ValueException {
		return SMValueFactoryHelper.makeDate(string, format);
	}

	/**
	 * @see ISMValueFactory#makeDate(Date)
	 */
	@Override
	public final ISMValue makeDate(Date date) {
		return SMValueFactoryHelper.makeDate(date);
	}

	/**
	 * @see ISMValueFactory#makeTime(Date, boolean)
	 */
	@Override
	public final ISMValue makeTime(Date date, boolean longFmt) {
		return SMValueFactoryHelper.makeTime(date, longFmt);
	}

	/**
	 * @see ISMValueFactory#makeTime(Date, String)
	 */
	@Override
	public final ISMValue makeTime(Date date, String formatString) {
		return SMValueFactoryHelper.makeTime(date, formatString);
	}

	/**
	 * @see ISMValueFactory#makeBoolean(boolean)
	 */
	@Override
	public final ISMValue makeBoolean(boolean bool) {
		return SMValueFactoryHelper.makeBoolean(bool);
	}

	/**
	 * @see ISMValueFactory#makeHigh()
	 */
	@Override
	public final ISMValue makeHigh() {
		return SMValueFactoryHelper.makeHigh();
	}

	/**
	 * @see ISMValueFactory#makeLow()
	 */
	@Override
	public final ISMValue makeLow() {
		return SMValueFactoryHelper.makeLow();
	}

	/**
	 * @see ISMValueFactory#makeString(String)
	 */
	@Override
	public final ISMValue makeString(String arg) {
		// Strings and char arrays are built the same way, so makeString and makeCharArray give
		// equivalent values.
		return SMValueFactoryHelper.makeCharArray(arg);
	}

	/**
	 * @see ISMValueFactory#makeEmptyArray()
	 */
	@Override
	public final ISMValueArray makeEmptyArray() {
		return SMValueFactoryHelper.makeEmptyArray();
	}

	/**
	 * @see ISMValueFactory#makeDateArray(Collection)
	 */
	@Override
	public final ISMValueArray makeDateArray(Collection map) {
		return SMValueFactoryHelper.makeDateArray(map);
	}

	/**
	 * @see ISMValueFactory#makeStringArray(Collection)
	 */
	@Override
	public final ISMValueArray makeStringArray(Collection map) {
		return SMValueFactoryHelper.makeStringArray(map);
	}

	/**
	 * @see ISMValueFactory#makeNumberArray(Collection)
	 */
	@Override
	public final ISMValueArray makeNumberArray(Collection map) {
		ISMValueArray array = new SMValueArray();
		ArrayList list = new ArrayList();
		Iterator iter = map.iterator();
		ISMValue number;

		while (iter.hasNext()) {
			try {
				// Each element must be a Double; the cast is outside the ValueException handler,
				// so another element type ends the loop with a ClassCastException.
				final Double num = (Double) iter.next();
				number = makeNumber(num.doubleValue());
				list.add(number);
			}
			catch (ValueException ve) {
				// An element that makeNumber rejects is logged and skipped, so the array can be
				// shorter than the collection.
				AExceptionManager.instance().logError(ve);
			}
		}
		array.setValues(list);
		return array;
	}

	/**
	 * @see ISMValueFactory#makeValuePlus(ISMValue, Object)
	 */
	@Override
	public final ISMValuePlus makeValuePlus(ISMValue value, Object itemData) {
		return SMValueFactoryHelper.makeValuePlus(value, itemData);
	}

	/**
	 * @see ISMValueFactory#getDefaultValue(DataType)
	 */
	@Override
	public final ISMValue getDefaultValue(DataType type) {
		// Keyed on the numeric type code of the data type.
		switch (type.getType()) {
		// NUMERIC and NUMERIC_INT share the subclass's zero; any code not listed throws
		// IllegalArgumentException rather than returning null.
		case DataType.NUMERIC_TYPE:
			return getZero();
		case DataType.STRING_TYPE:
			return EMPTY_CHAR_ARRAY;
		case DataType.DATE_TYPE:
			return ZERO_DATE;
		case DataType.BOOLEAN_TYPE:
			return FALSE;
		case DataType.NUMERIC_INT_TYPE:
			return getZero();
		case DataType.BIGDECIMAL_TYPE:
			return ZERO_BIGDECIMAL;
		default:
			throw new IllegalArgumentException("Unknown type");
		}
	}

	/**
	 * @see ISMValueFactory#convertDate(String)
	 */
	@Override
	public final String convertDate(String arg) throws ValueException {
		return SMValueFactoryHelper.convertDate(arg);
	}

	/**
	 * @see com.zalmeto.eda.framework.runtime.common.values.ISMValueFactory#convertNumber(com.zalmeto.eda.framework.runtime.common.values.ISMValue)
	 */
	@Override
	public final Double convertNumber(ISMValue arg) throws ValueException {
		// For value kinds built on AbstractSMValue that keep its getValueAsDouble, this throws
		// UnsupportedOperationException rather than ValueException.
		return arg.getValueAsDouble();
	}

	/**
	 * @see ISMValueFactory#makeNumber(String)
	 */
	@Override
	public final ISMValue makeNumber(String string) throws ValueException {
		ISMValue value = null;
		// Only one-character strings can hit the cache; "10" always goes to createNumber.
		if (string.length() == 1) {
			// Facilitate use of static values.
			long index = string.charAt(0) - CHAR_ZERO;
			// A non-digit such as '-' gives 45 − 48 = −3, so getStoredValue must answer null for
			// indexes it does not hold.
			value = getStoredValue(index);
		}
		if (value == null) {
			value = createNumber(string);
		}
		return value;
	}

	/**
	 * Returns the shared value for an integer index, or null when none is stored, which
	 * makeNumber(String) reads as the signal to parse instead.
	 */
	protected abstract ISMValue getStoredValue(long index);

	/**
	 * Called only when no stored value applies, so it must handle every accepted numeric string
	 * itself.
	 */
	protected abstract ISMValue createNumber(String string) throws ValueException;

}
