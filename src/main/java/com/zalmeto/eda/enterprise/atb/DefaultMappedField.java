package com.zalmeto.eda.enterprise.atb;

import com.zalmeto.eda.enterprise.atb.api.MappedField;

import java.text.Format;
import java.text.ParseException;

/**
 * This is a standard implementation of the MappedField interface, that can be used in all file parsing.
 */
public class DefaultMappedField extends DefaultField implements MappedField {
    /**
     * These fields are read and written only through synchronized methods.
     */
    private String mappedField = null;
    private Format fromFormatter = null;
    private Format toFormatter = null;

    /**
     * Constructor setting up the initial field properties.
     *
     * @param name     the name of the field.
     * @param type     the type of the field.
     * @param length   the field length.
     * @param mandatory whether this is a mandatory field.
     * @param position the position of the field in the layout.
     */
    public DefaultMappedField(String name, int type, int length, boolean mandatory, int position) {
        super(name, type, length, mandatory, position);
    }

    /**
     * {@inheritDoc}
     */
    public void setMapping(String name) {
        this.mappedField = name;
    }

    /**
     * {@inheritDoc}
     */
    public String getMapping() {
        return mappedField;
    }

    /**
     * {@inheritDoc}
     */
    public synchronized String parseValue(String valueOrig) throws ParseException {
        // Only process if we're not blank.
        String value = valueOrig.trim();
        // A null input throws NullPointerException. Blank input returns "" without calling either
        // formatter. The formatters see the trimmed text.
        Object objValue = value;
        if (value.length() > 0) {
            // If there's a from formatter parse it.
            if (fromFormatter != null) {
                // With incoming yyyy-MM-dd and outgoing dd/MM/yyyy, "2021-01-31" becomes
                // "31/01/2021". A ParseException propagates to the caller.
                objValue = fromFormatter.parseObject(value);
            }

            if (toFormatter != null) {
                // Without an incoming format, the String itself is formatted. FixedBufferFormatter
                // accepts it, but SimpleDateFormat throws IllegalArgumentException for a String.
                objValue = toFormatter.format(objValue);
            }
        }
        return objValue.toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void setIncomingFormat(Format formatter) {
        this.fromFormatter = formatter;
    }

    /**
     * {@inheritDoc}
     */
    public synchronized void setOutgoingFormat(Format formatter) {
        this.toFormatter = formatter;
    }

    /**
     * {@inheritDoc}
     */
    public synchronized Format getIncomingFormat() {
        return this.fromFormatter;
    }

    /**
     * {@inheritDoc}
     */
    public synchronized Format getOutgoingFormat() {
        return this.toFormatter;
    }

}
