package com.zalmeto.eda.framework.runtime.common.values;

import com.zalmeto.eda.framework.runtime.common.values.converters.SMCharArray;

import java.math.BigDecimal;
import java.text.Collator;
import java.util.Date;

/**
 * Wraps an ISMValue together with attached item data and implements the Comparable interface.
 */
class SMValuePlus extends ISMValuePlus implements Comparable {

    /**
     * Fixed serialization identifier; changing it makes values written earlier unreadable.
     */
    private static final long serialVersionUID = -5728936620700984415L;

    /**
     * The wrapped ISMValue
     */
    private ISMValue v = null;

    /**
     * The attached item data
     */
    private Object obj = null;

    /**
     * Constructs an SMValuePlus from these arguments.
     * 
     * @param v the ISMValue to wrap
     * @param obj the item data instance
     */
    SMValuePlus(ISMValue v, Object obj) {
        // Nested wrappers are rejected, so the wrapped value is never another SMValuePlus.
        // getUnderlyingSMValue relies on this because it unwraps only one level.
        super();
        if (v == null) throw new IllegalArgumentException();
        if (v instanceof SMValuePlus) throw new IllegalArgumentException();
        this.v = v;
        this.obj = obj;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalmeto.eda.framework.runtime.common.values.ISMValue#compareTo(com.zalmeto.eda.framework.runtime.common.values.ISMValue)
     */
    public int compareTo(ISMValue smValue) throws ValueException {
        // Every operation that takes another value unwraps it first, so the wrapped value only
        // ever sees plain values, never a wrapper. The operand's item data plays no part.
        return v.compareTo(getUnderlyingSMValue(smValue));
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zalmeto.eda.framework.runtime.common.values.ISMValue#compareTo(com.zalmeto.eda.framework.runtime
     * .common.values.ISMValue, java.text.Collator)
     */
    public int compareTo(ISMValue smValue, Collator collator) throws ValueException {
        return v.compareTo(getUnderlyingSMValue(smValue), collator);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalmeto.eda.framework.runtime.common.values.ISMValue#getDataType()
     */
    public DataType getDataType() {
        return v.getDataType();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalmeto.eda.framework.runtime.common.values.ISMValuePlus#getItemData()
     */
    public Object getItemData() {
        return obj;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalmeto.eda.framework.runtime.common.values.ISMValue#getValueAsString()
     */
    public String getValueAsString() {
        return v.getValueAsString();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalmeto.eda.framework.runtime.common.values.ISMValue#isDate()
     */
    public boolean isDate() {
        return v.isDate();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalmeto.eda.framework.runtime.common.values.ISMValue#isHigh()
     */
    public boolean isHigh() {
        return v.isHigh();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalmeto.eda.framework.runtime.common.values.ISMValue#isLow()
     */
    public boolean isLow() {
        return v.isLow();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalmeto.eda.framework.runtime.common.values.ISMValue#isNumber()
     */
    public boolean isNumber() {
        return v.isNumber();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalmeto.eda.framework.runtime.common.values.ISMValue#isBigDecimal()
     */
    public boolean isBigDecimal() {
        return v.isBigDecimal();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalmeto.eda.framework.runtime.common.values.ISMValue#isString()
     */
    public boolean isString() {
        return v.isString();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalmeto.eda.framework.runtime.common.values.ISMValuePlus#setItemData(java.lang.Object)
     */
    public void setItemData(Object obj) {
        this.obj = obj;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalmeto.eda.framework.runtime.common.values.ISMValue#toString()
     */
    public String toString() {
        return v.toString();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalmeto.eda.framework.runtime.common.values.ISMValue#getValueAsDate()
     */
    public Date getValueAsDate() {
        return v.getValueAsDate();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalmeto.eda.framework.runtime.common.values.ISMValue#isBoolean()
     */
    public boolean isBoolean() {
        return v.isBoolean();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalmeto.eda.framework.runtime.common.values.ISMValue#abs()
     */
    public ISMValue abs() throws ValueException {
        // Every derived result carries this instance's item data, not the operand's. A result that
        // is already an SMValuePlus keeps its own item data instead.
        return makeSMValuePlus(v.abs(), obj);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalmeto.eda.framework.runtime.common.values.ISMValue#add(com.zalmeto.eda.framework.runtime.common.values
     * .ISMValue)
     */
    public ISMValue add(ISMValue value) throws ValueException {
        return makeSMValuePlus(v.add(getUnderlyingSMValue(value)), obj);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalmeto.eda.framework.runtime.common.values.ISMValue#divide(com.zalmeto.eda.framework.runtime.common.values
     * .ISMValue)
     */
    public ISMValue divide(ISMValue value) throws ValueException {
        return makeSMValuePlus(v.divide(getUnderlyingSMValue(value)), obj);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zalmeto.eda.framework.runtime.common.values.ISMValue#equals(com.zalmeto.eda.framework.runtime.
     * common.values.ISMValue)
     */
    public boolean equals(ISMValue arg) throws ValueException {
        // A wrapper and a plain value compare as equal when their wrapped values are equal. Item
        // data is ignored.
        return v.equals(getUnderlyingSMValue(arg));
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalmeto.eda.framework.runtime.common.values.ISMValue#exp()
     */
    public ISMValue exp() throws ValueException {
        return makeSMValuePlus(v.exp(), obj);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalmeto.eda.framework.runtime.common.values.ISMValue#getValueAsCharArray()
     */
    public SMCharArray getValueAsCharArray() {
        return v.getValueAsCharArray();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalmeto.eda.framework.runtime.common.values.ISMValue#getValueAsLong()
     */
    public long getValueAsLong() throws ValueException {
        return v.getValueAsLong();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalmeto.eda.framework.runtime.common.values.ISMValue#getValueAsDouble()
     */
    public double getValueAsDouble() throws ValueException {
        return v.getValueAsDouble();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalmeto.eda.framework.runtime.common.values.ISMValue#getValueAsBigDecimal()
     */
    public BigDecimal getValueAsBigDecimal() throws ValueException {
        return v.getValueAsBigDecimal();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zalmeto.eda.framework.runtime.common.values.ISMValue#greaterThan(com.zalmeto.eda.framework.runtime
     * .common.values.ISMValue)
     */
    public boolean greaterThan(ISMValue arg) throws ValueException {
        return v.greaterThan(getUnderlyingSMValue(arg));
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zalmeto.eda.framework.runtime.common.values.ISMValue#greaterThanOrEqual(com.zalmeto.eda.framework
     * .runtime.common.values.ISMValue)
     */
    public boolean greaterThanOrEqual(ISMValue arg) throws ValueException {
        return v.greaterThanOrEqual(getUnderlyingSMValue(arg));
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zalmeto.eda.framework.runtime.common.values.ISMValue#lessThan(com.zalmeto.eda.framework.runtime.
     * common.values.ISMValue)
     */
    public boolean lessThan(ISMValue arg) throws ValueException {
        return v.lessThan(getUnderlyingSMValue(arg));
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zalmeto.eda.framework.runtime.common.values.ISMValue#lessThanOrEqual(com.zalmeto.eda.framework.
     * runtime.common.values.ISMValue)
     */
    public boolean lessThanOrEqual(ISMValue arg) throws ValueException {
        return v.lessThanOrEqual(getUnderlyingSMValue(arg));
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalmeto.eda.framework.runtime.common.values.ISMValue#log()
     */
    public ISMValue log() throws ValueException {
        return makeSMValuePlus(v.log(), obj);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalmeto.eda.framework.runtime.common.values.ISMValue#log10()
     */
    public ISMValue log10() throws ValueException {
        return makeSMValuePlus(v.log10(), obj);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalmeto.eda.framework.runtime.common.values.ISMValue#max(com.zalmeto.eda.framework.runtime.common.values
     * .ISMValue)
     */
    public ISMValue max(ISMValue augend) throws ValueException {
        return makeSMValuePlus(v.max(getUnderlyingSMValue(augend)), obj);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalmeto.eda.framework.runtime.common.values.ISMValue#min(com.zalmeto.eda.framework.runtime.common.values
     * .ISMValue)
     */
    public ISMValue min(ISMValue augend) throws ValueException {
        return makeSMValuePlus(v.min(getUnderlyingSMValue(augend)), obj);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalmeto.eda.framework.runtime.common.values.ISMValue#multiply(com.zalmeto.eda.framework.runtime.common.values
     * .ISMValue)
     */
    public ISMValue multiply(ISMValue value) throws ValueException {
        return makeSMValuePlus(v.multiply(getUnderlyingSMValue(value)), obj);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalmeto.eda.framework.runtime.common.values.ISMValue#multiply(long)
     */
    public ISMValue multiply(long value) throws ValueException {
        return makeSMValuePlus(v.multiply(value), obj);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalmeto.eda.framework.runtime.common.values.ISMValue#negate()
     */
    public ISMValue negate() throws ValueException {
        return makeSMValuePlus(v.negate(), obj);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalmeto.eda.framework.runtime.common.values.ISMValue#normsdist()
     */
    public ISMValue normsdist() throws ValueException {
        return makeSMValuePlus(v.normsdist(), obj);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalmeto.eda.framework.runtime.common.values.ISMValue#normsinv()
     */
    public ISMValue normsinv() throws ValueException {
        return makeSMValuePlus(v.normsinv(), obj);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zalmeto.eda.framework.runtime.common.values.ISMValue#notEquals(com.zalmeto.eda.framework.runtime
     * .common.values.ISMValue)
     */
    public boolean notEquals(ISMValue arg) throws ValueException {
        return v.notEquals(getUnderlyingSMValue(arg));
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalmeto.eda.framework.runtime.common.values.ISMValue#pow(com.zalmeto.eda.framework.runtime.common.values
     * .ISMValue)
     */
    public ISMValue pow(ISMValue augend) throws ValueException {
        return makeSMValuePlus(v.pow(getUnderlyingSMValue(augend)), obj);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalmeto.eda.framework.runtime.common.values.ISMValue#remainder(com.zalmeto.eda.framework.runtime.common.values
     * .ISMValue)
     */
    public ISMValue remainder(ISMValue arg) throws ValueException {
        return makeSMValuePlus(v.remainder(getUnderlyingSMValue(arg)), obj);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalmeto.eda.framework.runtime.common.values.ISMValue#roundDown(com.zalmeto.eda.framework.runtime.common
     * .values.ISMValue)
     */
    public ISMValue roundDown(ISMValue roundTo) throws ValueException {
        return makeSMValuePlus(v.roundDown(getUnderlyingSMValue(roundTo)), obj);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zalmeto.eda.framework.runtime.common.values.ISMValue#roundNearest(com.zalmeto.eda.framework.runtime
     * .common.values.ISMValue)
     */

    public ISMValue roundNearest(ISMValue roundTo) throws ValueException {
        return makeSMValuePlus(v.roundNearest(getUnderlyingSMValue(roundTo)), obj);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zalmeto.eda.framework.runtime.common.values.ISMValue#roundNearestDown(com.zalmeto.eda.framework
     * .runtime.common.values.ISMValue)
     */
    public ISMValue roundNearestDown(ISMValue roundTo) throws ValueException {
        return makeSMValuePlus(v.roundNearestDown(getUnderlyingSMValue(roundTo)), obj);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalmeto.eda.framework.runtime.common.values.ISMValue#roundUp(com.zalmeto.eda.framework.runtime.common
     * .values.ISMValue)
     */
    public ISMValue roundUp(ISMValue roundTo) throws ValueException {
        return makeSMValuePlus(v.roundUp(getUnderlyingSMValue(roundTo)), obj);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalmeto.eda.framework.runtime.common.values.ISMValue#subtract(com.zalmeto.eda.framework.runtime.common
     * .values.ISMValue)
     */

    public ISMValue subtract(ISMValue value) throws ValueException {
        return makeSMValuePlus(v.subtract(getUnderlyingSMValue(value)), obj);
    }

    /**
     * Returns the boolean value from this object.
     * 
     * @return The boolean value held in the object.
     * @throws ValueException
     */
    public boolean getValueAsBoolean() throws ValueException {
        // A non-boolean value raises the unchecked UnsupportedOperationException here, not a
        // ValueException, so callers catching only ValueException will not see it.
        if (!v.isBoolean())
            throw new UnsupportedOperationException("Value is not a boolean.");
        else
            return v.getValueAsBoolean();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zalmeto.eda.framework.runtime.common.values.ISMNumericValue#getNumberofDigitsBeforeDecimalPlace()
     */
    public int getNumberofDigitsBeforeDecimalPlace() throws ValueException {
        return v.getNumberofDigitsBeforeDecimalPlace();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zalmeto.eda.framework.runtime.common.values.ISMNumericValue#getNumberofDigitsAfterDecimalPlace()
     */
    public int getNumberofDigitsAfterDecimalPlace() throws ValueException {
        return v.getNumberofDigitsAfterDecimalPlace();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalmeto.eda.framework.runtime.common.values.ISMNumericValue#roundToScale(int)
     */
    public ISMValue roundToScale(int numberOfDecimalPalces) throws ValueException {
        return makeSMValuePlus(v.roundToScale(numberOfDecimalPalces), obj);
    }
    
    /**
     * Returns the SMValue on which comparisons and other similar operations should be
     * handled.
     * 
     * @return The underlying SMValue.
     */
    private static ISMValue getUnderlyingSMValue(ISMValue value) {
        // Removes at most one layer of wrapping. One layer is enough because the constructor
        // forbids nesting. A value that is not an SMValuePlus, including null, is returned as
        // given.
        ISMValue ret = value;

        if (value instanceof SMValuePlus) {
            ret = ((SMValuePlus) value).v;
        }

        return ret;
    }

    /**
     * Checks if a value is an instance of SMValuePlus. If it is not then it wraps up
     * the value into an SMValuePlus object.
     * 
     * @param value The value to be checked/wrapped.
     * @param obj The item data to attach when wrapping.
     * @return An ISMValue that is guaranteed to be an instance of ISMValuePlus.
     */
    private static ISMValue makeSMValuePlus(ISMValue value, Object obj) {
        // Ensures a result is never wrapped twice. An existing SMValuePlus is returned unchanged
        // and keeps its own item data, so obj is applied only when a new wrapper is built.
        ISMValue ret = value;

        if (false == (value instanceof SMValuePlus)) {
            ret = new SMValuePlus(value, obj);
        }

        return ret;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    public int compareTo(Object o) {
        // Comparable.compareTo cannot throw ValueException. A ValueException is printed to standard
        // error and rethrown as a ClassCastException, as is any o that is not an ISMValue.
        int ret = -1;

        try {
            ret = v.compareTo(getUnderlyingSMValue((ISMValue) o));
        } catch (ValueException e) {
            e.printStackTrace(System.err);
            throw new ClassCastException(e.getMessage());
        }

        return ret;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
        // Objects that are not ISMValue instances are never equal to this one.
        boolean ret = false;

        if (obj instanceof ISMValue) {
            try {
                ret = v.equals(getUnderlyingSMValue((ISMValue) obj));
            } catch (ValueException ve) {
                // As we don't have the luxury of adding exceptions in an overriding method
                // we will handle the exception by doing nothing (i.e. returning false)
            }
        }

        return ret;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        // Hashes only the wrapped value, matching equals, which also ignores item data. A wrapper
        // and its plain value therefore hash alike.
        return v.hashCode();
    }
}
