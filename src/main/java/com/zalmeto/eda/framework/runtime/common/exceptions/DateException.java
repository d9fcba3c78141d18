/*
 * Exception for date and time failures; each constant is an error code to pass to the constructor,
 * which hands it straight to StratmanException.
 */
package com.zalmeto.eda.framework.runtime.common.exceptions;

/**
 * The <code>DateException</code> represents a date or time related Exception.
 * 
 */
public class DateException extends StratmanException {

    public static final String INVALID_YEAR = "DA0001";

    public static final String INVALID_MONTH = "DA0002";

    public static final String INVALID_DAY = "DA0003";

    public static final String INVALID_PAST = "DA0004";

    public static final String INVALID_FUTURE = "DA0005";

    public static final String INVALID_PERIOD = "DA0006";

    public static final String INVALID_DATE = "DA0007";

    public DateException(final String errorCode) {
        super(errorCode);
    }
}
