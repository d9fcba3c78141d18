/*
 * Wraps a Date as a string-typed value whose text is the time, or the date and time, rendered by a
 * non-lenient SimpleDateFormat. Each constructor picks the rendering: a boolean chooses between
 * the two default patterns, while a format string replaces the pattern when the value is
 * formatted.
 */
package com.zalmeto.eda.framework.runtime.common.values;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SMTime extends SMDate {
    static final String DEFAULT_TIME_FORMAT = "HH:mm:ss";

    static final String DEFAULT_DATETIME_FORMAT = "yyyyMMdd HH:mm:ss";

    private static final long serialVersionUID = 1L;

    private String format;

    private boolean isDateTime = false;

    @SuppressWarnings("unused")
    private SMTime() {
    }

    public SMTime(Date date, boolean isDateTime)
    {
        super(date);
        this.isDateTime = isDateTime;
    }

    /**
     * isDateTime stays false here, so getValueAsString applies the given pattern over the
     * time-only default.
     */
    public SMTime(Date date, String format) {
        super(date);
        this.format = format;
    }

    /**
     * Builds a new formatter on each call. The HH pattern gives hours 0 to 23, so midnight prints
     * as "00:00:00".
     */
    static SimpleDateFormat getFormatter(boolean isDateTime) {
        final String format = isDateTime ? DEFAULT_DATETIME_FORMAT
                                        : DEFAULT_TIME_FORMAT;
        final SimpleDateFormat formatter = new SimpleDateFormat(format);
        formatter.setLenient(false);

        return formatter;
    }

    @Override
    public String getValueAsString() {
        final SimpleDateFormat formatter = getFormatter(isDateTime);

        synchronized (formatter) {
            if (format != null) {
                formatter.applyPattern(format);
            }
            return formatter.format(getValue());
        }
    }

    /**
     * Reports STRING rather than a date type, so callers treat the formatted text as the value.
     */
    @Override
    public DataType getDataType() {
        return DataType.STRING;
    }

}
