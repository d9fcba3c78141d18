package com.zalmeto.eda.framework.runtime.common.values;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.converters.SMCharArray;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.text.Collator;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Implements the minimum of internal data type methods.
 * 
 */
abstract class AbstractSMValue extends ISMValue implements Serializable {

	private static final long serialVersionUID = 1L;
	private static final String VL0002 = "VL0002";
	private static final String NUMERIC = "Numeric";
	private static final String NUMBER_CONVERSION_NOT_SUPPORTED_FOR_THIS_INTERNAL_DATA_TYPE = "Number conversion not supported for this internal data type"; //$NON-NLS-1$

	/**
	 * Allows up to 29 fractional digits and uses English symbols, so the decimal separator is
	 * always '.' whatever the default locale.
	 */
	protected final static DecimalFormat DECIMALFORMAT = new DecimalFormat("0.#############################", //$NON-NLS-1$
			// Maximum number of decimal places
			new DecimalFormatSymbols(Locale.ENGLISH));
	// make formatter independent of locale
	protected final static ResourceBundle RESOURCES;

	static {
		// If the bundle cannot be found, the error is only logged and RESOURCES stays null, so
		// class loading still succeeds.
		ResourceBundle rb = null;
		try {
			String packageName = "com/zalmeto/eda/framework/runtime/common/values/";
			String resName = packageName + "Bundle"; //$NON-NLS-1$
			rb = ResourceBundle.getBundle(resName);
		}
		catch (MissingResourceException mse) {
			AExceptionManager.instance().logError(mse);
		}
		RESOURCES = rb;
	}

	/**
	 * @see com.zalmeto.eda.framework.runtime.common.values.ISMValue#abs()
	 */
	@Override
	public ISMValue abs() throws ValueException {
		// Can't do abs of any other data type
		throw new UnsupportedOperationException("Unsupported operation (abs) for internal data type"); //$NON-NLS-1$
	}

	/**
	 * @see com.zalmeto.eda.framework.runtime.common.values.ISMValue#add(com.zalmeto.eda.framework.runtime.common.values.ISMValue)
	 */
	@Override
	public ISMValue add(ISMValue value) throws ValueException {
		// Can't add any other data type
		throw new UnsupportedOperationException("Unsupported operation (add) for internal data type"); //$NON-NLS-1$
	}

	/**
	 * @see com.zalmeto.eda.framework.runtime.common.values.ISMValue#divide(com.zalmeto.eda.framework.runtime.common.values.ISMValue)
	 */
	@Override
	public ISMValue divide(ISMValue value) throws ValueException {
		// Can't divide any other data type
		throw new UnsupportedOperationException("Unsupported operation (divide) for internal data type"); //$NON-NLS-1$
	}

	/**
	 * @see com.zalmeto.eda.framework.runtime.common.values.ISMValue#log()
	 */
	@Override
	public ISMValue log() throws ValueException {
		// Can't log for any other data type
		throw new UnsupportedOperationException("Unsupported operation (log) for internal data type"); //$NON-NLS-1$
	}

	/**
	 * @see com.zalmeto.eda.framework.runtime.common.values.ISMValue#log10()
	 */
	@Override
	public ISMValue log10() throws ValueException {
		// Can't do log10 for any other data type
		throw new UnsupportedOperationException("Unsupported operation (log10) for internal data type"); //$NON-NLS-1$
	}

	/**
	 * @see com.zalmeto.eda.framework.runtime.common.values.ISMValue#multiply(com.zalmeto.eda.framework.runtime.common.values.ISMValue)
	 */
	@Override
	public ISMValue multiply(ISMValue value) throws ValueException {
		// Can't multiply any other data type
		throw new UnsupportedOperationException("Unsupported operation (multiply) for internal data type"); //$NON-NLS-1$
	}

	/**
	 * @see com.zalmeto.eda.framework.runtime.common.values.ISMValue#multiply(long)
	 */
	@Override
	public ISMValue multiply(long multiplicand) throws ValueException {
		// Can't multiply any other data type
		throw new UnsupportedOperationException("Unsupported operation (multiply) for internal data type"); //$NON-NLS-1$
	}

	/**
	 * @see com.zalmeto.eda.framework.runtime.common.values.ISMValue#negate()
	 */
	@Override
	public ISMValue negate() throws ValueException {
		// Can't negate any other data type
		throw new UnsupportedOperationException("Unsupported operation (negate) for internal data type"); //$NON-NLS-1$
	}

	/**
	 * @see com.zalmeto.eda.framework.runtime.common.values.ISMValue#subtract(com.zalmeto.eda.framework.runtime.common.values.ISMValue)
	 */
	@Override
	public ISMValue subtract(ISMValue value) throws ValueException {
		// Can't subtract any other data type
		throw new UnsupportedOperationException("Unsupported operation (subtract) for internal data type"); //$NON-NLS-1$
	}

	/**
	 * @see com.zalmeto.eda.framework.runtime.common.values.ISMValue#max(com.zalmeto.eda.framework.runtime.common.values.ISMValue)
	 */
	@Override
	public ISMValue max(ISMValue augend) throws ValueException {
		// On a tie this value is returned, not the argument. A ClassCastException from compareTo
		// becomes VL0002, carrying the argument's string form and the "Numeric" label from the
		// bundle.
		ISMValue value;
		try {
			value = compareTo(augend) >= 0 ? this : augend;
		}
		// augend cannot be cast to ISMNumberImpl
		catch (ClassCastException cce) {
			String[] args = new String[2];
			args[0] = augend.getValueAsString();
			args[1] = RESOURCES.getString(NUMERIC);
			throw ValueExceptionHelper.formatException(VL0002, args);
		}
		return value;
	}

	/**
	 * @see com.zalmeto.eda.framework.runtime.common.values.ISMValue#min(com.zalmeto.eda.framework.runtime.common.values.ISMValue)
	 */
	@Override
	public ISMValue min(ISMValue augend) throws ValueException {
		// On a tie this value is returned, as in max.
		ISMValue value;
		try {
			value = compareTo(augend) <= 0 ? this : augend;
		}
		// augend cannot be cast to ISMNumberImpl
		catch (ClassCastException cce) {
			String[] args = new String[2];
			args[0] = augend.getValueAsString();
			args[1] = RESOURCES.getString(NUMERIC);
			throw ValueExceptionHelper.formatException(VL0002, args);
		}
		return value;
	}

	/**
	 * @see com.zalmeto.eda.framework.runtime.common.values.ISMValue#pow(com.zalmeto.eda.framework.runtime.common.values.ISMValue)
	 */
	@Override
	public ISMValue pow(ISMValue augend) throws ValueException {
		// Can't call on any other data type
		throw new UnsupportedOperationException("Unsupported operation (pow) for internal data type"); //$NON-NLS-1$
	}

	/**
	 * @see com.zalmeto.eda.framework.runtime.common.values.ISMValue#equals(com.zalmeto.eda.framework.runtime.common.values.ISMValue)
	 */
	@Override
	public boolean equals(ISMValue arg) throws ValueException {
		// Only ValueException counts as "not equal". An UnsupportedOperationException from
		// compareTo, as a wrapper throws, still propagates.
		boolean value;
		try {
			value = (this.compareTo(arg) == 0);
		}
		catch (ValueException e) {
			// Cannot compare, therefore not equal
			value = false;
		}
		return value;
	}

	/**
	 * @see ISMValue#equals(com.zalmeto.eda.framework.runtime.common.values.ISMValue, java.text.Collator)
	 */
	@Override
	public boolean equals(ISMValue arg, Collator collator) throws ValueException {
		// An incomparable argument gives false here, just as in the collator-free form.
		boolean value;
		try {
			value = (this.compareTo(arg, collator) == 0);
		}
		catch (ValueException e) {
			value = false;
		}
		return value;
	}

	/**
	 * Tells whether the specified object is an ISMValue that compares equal to this value.
	 * <p>
	 * 
	 * @param obj the Object to be compared.
	 * @return true if obj is an ISMValue equal to this value, false otherwise.
	 */
	@Override
	public boolean equals(Object obj) {
		// A null or non-ISMValue argument fails the instanceof test and yields false.
		boolean result = false;
		if (obj instanceof ISMValue) {
			try {
				result = equals((ISMValue) obj);
			}
			catch (ValueException ve) {
				// Cannot compare, therefore not equal
			}
		}
		return result;
	}

	/**
	 * Stays consistent with equals only while values that compare equal also have the same string
	 * form.
	 */
	@Override
	public int hashCode() {
		return getValueAsString().hashCode();
	}

	/**
	 * Gets the value as a <code>java.lang.double</code> type.
	 * <p>
	 * 
	 * @exception ValueException
	 * @return the value as a double.
	 */
	@Override
	public double getValueAsDouble() throws ValueException {
		// The numeric conversions throw the unchecked UnsupportedOperationException, not the
		// declared ValueException.
		throw new UnsupportedOperationException(NUMBER_CONVERSION_NOT_SUPPORTED_FOR_THIS_INTERNAL_DATA_TYPE);
	}

	/**
	 * Gets the value as a {@link BigDecimal} type.
	 * <p>
	 * 
	 * @exception ValueException
	 * @return the value as a BigDecimal.
	 */
	@Override
	public BigDecimal getValueAsBigDecimal() throws ValueException {
		throw new UnsupportedOperationException(NUMBER_CONVERSION_NOT_SUPPORTED_FOR_THIS_INTERNAL_DATA_TYPE);
	}

	/**
	 * Gets the value as a <code>java.lang.long</code> type.
	 * <p>
	 * 
	 * @exception ValueException
	 * @return the value as a long.
	 */
	@Override
	public long getValueAsLong() throws ValueException {
		throw new UnsupportedOperationException(NUMBER_CONVERSION_NOT_SUPPORTED_FOR_THIS_INTERNAL_DATA_TYPE);
	}

	/**
	 * Gets the value as a <code>java.lang.String</code> object.
	 * <p>
	 * 
	 * @return the value as a String.
	 */
	@Override
	public abstract String getValueAsString();

	/**
	 * A new SMCharArray is built from the string form on every call.
	 */
	@Override
	public SMCharArray getValueAsCharArray() {
		return new SMCharArray(getValueAsString());
	}

	/**
	 * Find out how may digits are to the left of the Decimal Place.
	 * <p>
	 * 
	 * @return the digits count.
	 */
	@Override
	public int getNumberofDigitsBeforeDecimalPlace() throws ValueException {
		throw new UnsupportedOperationException("Numeric operation not supported for this internal data type"); //$NON-NLS-1$
	}

	/**
	 * Find out how may digits are to the right of the Decimal Place.
	 * <p>
	 * 
	 * @return the digits count.
	 */
	@Override
	public int getNumberofDigitsAfterDecimalPlace() throws ValueException {
		throw new UnsupportedOperationException("Numeric operation not supported for this internal data type"); //$NON-NLS-1$
	}

	/**
	 * The ordering tests pass any ValueException from compareTo straight to the caller, unlike
	 * equals.
	 */
	@Override
	public boolean greaterThan(ISMValue arg) throws ValueException {
		return (this.compareTo(arg) > 0);
	}

	@Override
	public boolean greaterThan(ISMValue arg, Collator collator) throws ValueException {
		return (this.compareTo(arg, collator) > 0);
	}

	@Override
	public boolean greaterThanOrEqual(ISMValue arg) throws ValueException {
		return (this.compareTo(arg) >= 0);
	}

	@Override
	public boolean greaterThanOrEqual(ISMValue arg, Collator collator) throws ValueException {
		return (this.compareTo(arg, collator) >= 0);
	}

	@Override
	public boolean lessThan(ISMValue arg) throws ValueException {
		return (this.compareTo(arg) < 0);
	}

	@Override
	public boolean lessThan(ISMValue arg, Collator collator) throws ValueException {
		return (this.compareTo(arg, collator) < 0);
	}

	@Override
	public boolean lessThanOrEqual(ISMValue arg) throws ValueException {
		return (this.compareTo(arg) <= 0);
	}

	@Override
	public boolean lessThanOrEqual(ISMValue arg, Collator collator) throws ValueException {
		return (this.compareTo(arg, collator) <= 0);
	}

	@Override
	public boolean notEquals(ISMValue arg) throws ValueException {
		// Goes through equals, so an argument that cannot be compared counts as not equal and
		// gives true.
		return (!equals(arg));
	}

	@Override
	public boolean notEquals(ISMValue arg, Collator collator) throws ValueException {
		// Calls compareTo directly, so here an incomparable argument throws instead of returning
		// true.
		return (compareTo(arg, collator) != 0);
	}

	/**
	 * All type predicates default to false, and each subclass overrides the one that applies to
	 * it.
	 */
	@Override
	public boolean isBoolean() {
		return false;
	}

	@Override
	public boolean isDate() {
		return false;
	}

	@Override
	public boolean isHigh() {
		return false;
	}

	@Override
	public boolean isLow() {
		return false;
	}

	@Override
	public boolean isNumber() {
		return false;
	}

	@Override
	public boolean isBigDecimal() {
		return false;
	}

	@Override
	public boolean isString() {
		return false;
	}

	@Override
	public ISMValue remainder(ISMValue arg) throws ValueException {
		throw new UnsupportedOperationException("Unsupported operation (remainder) for internal data type"); //$NON-NLS-1$
	}

	/**
	 * Compares this object with the specified object for order. Returns a negative integer, zero, or a positive integer as this object is smaller than, equal to, or greater.
	 * <p>
	 * 
	 * @param arg the object to be compared.
	 * @return a negative integer, zero, or a positive integer as the specified object is smaller than, equal to, or greater than this object.
	 * @exception com.zalmeto.eda.framework.runtime.common.values.ValueException
	 */
	@Override
	public abstract int compareTo(ISMValue arg) throws ValueException;

	@Override
	public ISMValue roundDown(ISMValue roundTo) throws ValueException {
		throw new UnsupportedOperationException("Unsupported operation (round down) for internal data type"); //$NON-NLS-1$
	}

	@Override
	public ISMValue roundNearest(ISMValue roundTo) throws ValueException {
		throw new UnsupportedOperationException("Unsupported operation (round nearest) for internal data type"); //$NON-NLS-1$
	}

	@Override
	public ISMValue roundNearestDown(ISMValue roundTo) throws ValueException {
		throw new UnsupportedOperationException("Unsupported operation (round nearest down) for internal data type"); //$NON-NLS-1$
	}

	@Override
	public ISMValue roundUp(ISMValue roundTo) throws ValueException {
		throw new UnsupportedOperationException("Unsupported operation (round up) for internal data type"); //$NON-NLS-1$
	}

	@Override
	public ISMValue exp() throws ValueException {
		throw new UnsupportedOperationException("Unsupported operation (exp) for internal data type"); //$NON-NLS-1$
	}

	@Override
	public ISMValue normsdist() throws ValueException {
		throw new UnsupportedOperationException("Unsupported operation (normsdist) for internal data type"); //$NON-NLS-1$
	}

	/**
	 * @see com.zalmeto.eda.framework.runtime.common.values.ISMValue#normsinv()
	 */
	@Override
	public ISMValue normsinv() throws ValueException {
		// Can't do normsinv for any other data type
		throw new UnsupportedOperationException("Unsupported operation (normsinv) for internal data type"); //$NON-NLS-1$
	}

	/**
	 * Returns this only when isBigDecimal() is true. With the default false above, it throws
	 * VL0002 unless a subclass overrides isBigDecimal.
	 */
	protected ISMValue getNumberBigDecimal() throws ValueException {
		ISMValue value = this;
		if (!this.isBigDecimal()) {
			String[] args = new String[2];
			args[0] = getValueAsString();
			args[1] = RESOURCES.getString(NUMERIC);
			throw ValueExceptionHelper.formatException(VL0002, args);
		}
		return value;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return getValueAsString();
	}

	/**
	 * Adjusts the value to the given number of decimal places. For a value that is not of a number type this simply returns the ISMValue itself.
	 * 
	 * @param numberOfDecimalPalces the number of decimal places to round to.
	 * @return the value with the requested scale; here the value itself.
	 * @throws ValueException
	 */
	@Override
	public ISMValue roundToScale(int numberOfDecimalPalces) throws ValueException {
		// Non-numeric values have no scale, so the same instance is returned.
		return this;
	}

	@Override
	public abstract DataType getDataType();

	@Override
	public abstract boolean getValueAsBoolean() throws ValueException;

	@Override
	public abstract Date getValueAsDate();

	/** @serial */
	private void writeObject(ObjectOutputStream outs) throws IOException {
		// A version int is written ahead of the fields. readObject must consume it first, in the
		// same order, or the field stream is misread.
		outs.writeInt(0); //version
		outs.defaultWriteObject();
	}

	/** @serial */
	private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException {
		// The version is read only to keep the stream aligned; its value is not checked.
		ins.readInt(); //version
		ins.defaultReadObject();
	}

}
