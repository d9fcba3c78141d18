/*
 * Lists the date layouts, each reporting its own constant name as its value.
 */
package com.zalmeto.eda.enterprise.ibdm.schema.impl;

import com.zalmeto.eda.enterprise.ibdm.schema.IDateFormatType;

/**
 * <p>
 * Java class for datetimeformat_t.
 *
 */
public enum DateFormatType implements IDateFormatType {

    YYMMDD, MMDDYY, DDMMYY, YYDDD, YYMM, CCYYMMDD, CCYYDDMM, DDMMCCYY, MMDDCCYY, CCYYMM, DDDCCYY, CCYY, CC, YY, MM, DD;

    @Override
    public String value() {
        return name();
    }

    /**
     * A null input gives null; a name matching no constant makes valueOf throw
     * IllegalArgumentException.
     */
    public static DateFormatType fromValue(String v) {
        return ((v == null) ? null : valueOf(v));
    }

}
