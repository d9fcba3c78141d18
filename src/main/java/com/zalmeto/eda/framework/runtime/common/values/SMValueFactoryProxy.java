/*
 * Wraps another ISMValueFactory and forwards every factory call, unchanged, to it, returning its
 * result and letting its exceptions pass through. The delegate is fixed at construction and cannot
 * be null or another proxy, so a chain of proxies is never more than one level deep. Because the
 * field is private and has no setter, each proxy keeps its delegate for its whole life.
 */
package com.zalmeto.eda.framework.runtime.common.values;

import java.util.Collection;
import java.util.Date;

/**
 * Value factory proxy class, that delegates all calls to another value factory.
 */
class SMValueFactoryProxy implements ISMValueFactory {

    /**
     * The delegate factory.
     */
    private ISMValueFactory factory;


    /**
     * Constructor which captures the delegate factory.
     *
     * @param factory
     *            - the delegate factory.
     */
    SMValueFactoryProxy(final ISMValueFactory factory) {
        // Rejecting a proxy as delegate keeps every call exactly one hop from a real factory, and
        // rejecting null means later calls can't fail with NullPointerException.
        if (null != factory && !(factory instanceof SMValueFactoryProxy)) {
            this.factory = factory;
        } else {
            // Thrown with no message for both null and proxy arguments, so callers can't tell the
            // two cases apart from the exception.
            throw new IllegalArgumentException();
        }
    }

    @Override
    public String convertDate(final String date) throws ValueException {
        return factory.convertDate(date);
    }

    @Override
    public Double convertNumber(final ISMValue longDate) throws ValueException {
        return factory.convertNumber(longDate);
    }

    @Override
    public ISMValue getDefaultValue(final DataType dataType) {
        return factory.getDefaultValue(dataType);
    }

    /**
     * getOne and getZero exist on the interface but not on the SMValueFactory facade, so code
     * using the facade reaches them only through getFactory.
     */
    @Override
    public ISMValue getOne() {
        return factory.getOne();
    }

    @Override
    public ISMValue getZero() {
        return factory.getZero();
    }

    @Override
    public ISMValue makeBoolean(final boolean bool) {
        return factory.makeBoolean(bool);
    }

    @Override
    public ISMValue makeCharArray(final String string) {
        return factory.makeCharArray(string);
    }

    @Override
    public ISMValue makeCharToken(final String token) {
        return factory.makeCharToken(token);
    }

    @Override
    public ISMValue makeDate(final String date, final String format) throws ValueException {
        return factory.makeDate(date, format);
    }

    @Override
    public ISMValue makeDate(final Date date) {
        return factory.makeDate(date);
    }

    @Override
    public ISMValueArray makeDateArray(final Collection dates) {
        return factory.makeDateArray(dates);
    }

    @Override
    public ISMValueArray makeEmptyArray() {
        return factory.makeEmptyArray();
    }

    @Override
    public ISMValue makeHigh() {
        return factory.makeHigh();
    }

    @Override
    public ISMValue makeLow() {
        return factory.makeLow();
    }

    @Override
    public ISMValue makeNumber(final long value) {
        return factory.makeNumber(value);
    }

    /**
     * The three arguments pass through as given; how divisor and shiftLeftBy combine with value is
     * decided by the delegate.
     */
    @Override
    public ISMValue makeNumber(final long value, final long divisor, final int shiftLeftBy) {
        return factory.makeNumber(value, divisor, shiftLeftBy);
    }

    /**
     * Unlike the long overload, this one may throw ValueException, which the proxy passes on
     * rather than handling.
     */
    @Override
    public ISMValue makeNumber(final double value) throws ValueException {
        return factory.makeNumber(value);
    }

    @Override
    public ISMValue makeNumber(final String value) throws ValueException {
        return factory.makeNumber(value);
    }


    @Override
    public ISMValueArray makeNumberArray(final Collection numbers) {
        return factory.makeNumberArray(numbers);
    }

    @Override
    public ISMValue makeString(final String string) {
        return factory.makeString(string);
    }

    @Override
    public ISMValueArray makeStringArray(final Collection strings) {
        return factory.makeStringArray(strings);
    }

    @Override
    public ISMValue makeToken(final String token) {
        return factory.makeToken(token);
    }

    @Override
    public ISMValue makeValue(final DataType dataType, final String value, final String format)
            throws ValueException {
        return factory.makeValue(dataType, value, format);
    }

    @Override
    public ISMValue makeValue(final DataType dataType, final String value) throws ValueException {
        return factory.makeValue(dataType, value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ISMValue makeValue(final Object value) throws ValueException {
        return factory.makeValue(value);
    }

    @Override
    public ISMValuePlus makeValuePlus(final ISMValue value, final Object itemData) {
        return factory.makeValuePlus(value, itemData);
    }

    @Override
    public ISMValue convertToCorrectNumber(final ISMValue value) throws ValueException {
        return factory.convertToCorrectNumber(value);
    }

    /**
     * Both makeTime overloads, like makeNumber(double), are absent from the SMValueFactory facade,
     * so they are reachable only through an ISMValueFactory such as this proxy.
     */
    @Override
    public ISMValue makeTime(Date date, boolean isDateTime) {
        return factory.makeTime(date, isDateTime);
    }

    @Override
    public ISMValue makeTime(Date date, String format) {
        return factory.makeTime(date, format);
    }

    /**
     * Takes the numeric text as is; any ValueException for text that is not a number comes from
     * the delegate.
     */
    @Override
    public ISMValue makeBigDecimal(String value) throws ValueException {
        return factory.makeBigDecimal(value);
    }


}
