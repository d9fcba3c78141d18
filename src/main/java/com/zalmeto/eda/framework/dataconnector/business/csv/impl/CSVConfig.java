/*
 * Holds the mutable, serializable settings for CSV parsing and writing: the quote character, the
 * field delimiter, the string that stands for a null cell, and whether values are trimmed. A fresh
 * instance uses a double quote, a comma, a backslash followed by zero, and trimming on. The
 * setters store values as given without checks.
 */
package com.zalmeto.eda.framework.dataconnector.business.csv.impl;

import com.zalmeto.eda.framework.dataconnector.business.csv.interfaces.ICSVConfig;

import java.io.Serializable;

/**
 * Configuration for CSV files.
 *
 */
/* package */class CSVConfig implements ICSVConfig, Serializable {
    /**
     * Kept fixed so instances serialized before compatible changes to this class still
     * deserialize.
     */
    private static final long serialVersionUID  = 20090806161349L;
    static final char         DEFAULT_QUOTE     = '"';
    static final char         DEFAULT_DELIMETER = ',';
    /**
     * The Java escape is doubled, so this is two characters, a backslash and the digit zero, not a
     * NUL character.
     */
    static final String       DEFAULT_NULL      = "\\0";

    private char              quote             = DEFAULT_QUOTE;
    private char              delimeter         = DEFAULT_DELIMETER;
    private String            nullValue         = DEFAULT_NULL;
    private boolean           trimValue         = true;

    /**
     * {@inheritDoc}
     */
    @Override
    public char getQuote() {
        return quote;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setQuote(char quote) {
        this.quote = quote;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public char getDelimeter() {
        return delimeter;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setDelimeter(char delimeter) {
        this.delimeter = delimeter;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getNullValue() {
        return nullValue;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setNullValue(String nullValue) {
        this.nullValue = nullValue;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setTrimValue(boolean trimValue) {
        this.trimValue = trimValue;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean getTrimValue() {
        return trimValue;
    }
}
