/*
 * Lists duration layouts, each carrying a label such as "#Years#MM" that value returns and
 * fromValue maps back to the constant.
 */
package com.zalmeto.eda.enterprise.ibdm.schema.impl;

import com.zalmeto.eda.enterprise.ibdm.schema.IDurationFormatType;

/**
 * <p>Java class for Durationformat_t.
 *
 */
public enum DurationFormatType implements IDurationFormatType {

    YEARS("#Years"),
    MONTHS("#Months"),
    DAYS("#Days"),
    MONTHS_DD("#Months#DD"),
    YEARS_MM("#Years#MM"),
    YEARS_DDD("#Years#DDD"),
    YEARS_MM_DD("#Years#MM#DD"),
    HOURS("#Hours"),
    MINUTES("#Minutes"),
    SECONDS("#Seconds"),
    HOURS_MM_SS("#Hours#MM#SS");

    private final String value;

    DurationFormatType(String v) {
        value = v;
    }

    @Override
    public String value() {
        return value;
    }

    /**
     * Scans the constants for an exact label match, so "#Hours#MM#SS" gives HOURS_MM_SS, while
     * "HOURS_MM_SS" throws IllegalArgumentException carrying the input; null gives null.
     */
    public static DurationFormatType fromValue(String v) {
        if (v == null) {
            return null;
        }
        for (DurationFormatType c : DurationFormatType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
