package com.zalmeto.eda.framework.runtime.common.values;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.Collator;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.TimeZone;

/**
 * This is a class to handle DATE values.  A DATE is represented internally by a
 * <code>java.util.Date</code> object.
 */
public class SMDate extends AbstractSMValue {

    private static final long serialVersionUID = 1L;
    protected static final ResourceBundle RESENGLISH = ResourceBundle.getBundle( "com/zalmeto/eda/framework/runtime/common/values/Bundle");

    /**
     * Default format, matches non javaism "YYYYMMDD" format.
     */
    static final String DEFAULT_DATE_FORMAT = "yyyyMMdd";

    /**
     * Each thread gets its own SimpleDateFormat because that class keeps mutable parse state.
     * Every copy is strict and uses the time zone captured below.
     */
    private static class DateFormatter {

        /**
         * The default zone is read once, at class load. Later changes to the JVM default do not
         * reach these formatters.
         */
        static final TimeZone TIMEZONE = TimeZone.getDefault();

        static final ThreadLocal<SimpleDateFormat> SIMPLE_DATE_FORMAT = new ThreadLocal<SimpleDateFormat>() {
            protected SimpleDateFormat initialValue() {
                SimpleDateFormat sdf = new SimpleDateFormat( DEFAULT_DATE_FORMAT);
                // Strict parsing rejects out-of-range fields, such as day 31 in a 30-day month,
                // instead of rolling them into the next month.
                sdf.setLenient( false);
                sdf.setTimeZone( TIMEZONE);
                return sdf;
            }
        };

        private static String format( Date date, String format) {
            SimpleDateFormat sdf = SIMPLE_DATE_FORMAT.get();
            // The pattern is reapplied only when it differs. A new pattern stays on this thread's
            // formatter for later calls, so every call must pass its own format.
            if ( !sdf.toPattern().equalsIgnoreCase( format)) {
                sdf.applyPattern( format);
            }
            return sdf.format( date);
        }

        private static Date toDate( String dateString, String format) throws ValueException {
            SimpleDateFormat sdf = SIMPLE_DATE_FORMAT.get();
            Date ret;
            if ( !sdf.toPattern().equalsIgnoreCase( format)) {
                sdf.applyPattern( format);
            }
            try {
                ret = sdf.parse( dateString);
            } catch ( ParseException e) {
                // An unparseable string becomes VL0002, carrying the input text and the DATE type
                // name.
                throw ValueExceptionHelper.formatException( "VL0002", new String[] { dateString,
                        DataType.DATE.getName() });
            }
            return ret;
        }
    }

    // Our datatype DATE's value is a java.util.Date
    private Date value = null;
    /**
     * readObject parses this string with format to rebuild value.
     */
    private String dateRepresentation;
    private String format = DEFAULT_DATE_FORMAT;
    /**
     * Field initialisers do not run on deserialisation, so readObject sets this from the stream.
     * For the same reason, format may arrive null.
     */
    private transient int diskVersion = 1;

    /**
     * No-args constructor for serialisation
     */
	protected SMDate() {
		super();
    }

    /**
     * Create an SMDate valued from a java.util.Date
     * This is NOT part of the interface and should only be used by
     * classes in the values package
     * @param date
     */
    SMDate(Date date) {
        super();
        // The date is copied, so later changes to the caller's Date do not alter this value. A
        // null date throws NullPointerException.
        value = new Date( date.getTime());

        // The date representation doesnt really need to be build at
        // this point, but lets build it now so any errors are dealt with
        // at this point
        getDateRepresentation();
    }

    /**
     * @param date
     */
    SMDate( String date) {
        super();
        // The string is parsed with the default yyyyMMdd pattern. The checked ValueException is
        // rethrown as an unchecked IllegalArgumentException.
        dateRepresentation = date;
        try {
            createJavaDate();
        } catch ( ValueException e) {
            throw new IllegalArgumentException( "Cannot create date with value: " + date);
        }
    }

    // @see com.zalmeto.eda.framework.runtime.common.values.ISMValue#getDataType()
    public DataType getDataType() {
        return DataType.DATE;
    }

    // @see com.zalmeto.eda.framework.runtime.common.values.ISMValue#getValueAsDate()
    public Date getValueAsDate() {
        // A copy is returned so callers cannot change the stored instant.
        return new Date( value.getTime());
    }


    // @see com.zalmeto.eda.framework.runtime.common.values.ISMValue#getValueAsDouble()
    public double getValueAsDouble() {
    	// This is milliseconds since the epoch. Millisecond counts are well below 2^53, so the
    	// double holds them exactly.
    	return value.getTime();
    }
    
    // @see com.zalmeto.eda.framework.runtime.common.values.ISMValue#getValueAsString()
    public String getValueAsString() {
        return DateFormatter.format( value, getFormat());
    }
    /**
     * Only boolean type can be an boolean.
     */
    public boolean getValueAsBoolean() throws ValueException {
    	throw ValueExceptionHelper.formatException("VL0004", new String[] {RESENGLISH.getString( "Date"), RESENGLISH.getString( "Boolean")});	
    }
    // @see com.zalmeto.eda.framework.runtime.common.values.ISMValue#isDate()
    public boolean isDate() {
        return true;
    }

    // @see com.zalmeto.eda.framework.runtime.common.values.ISMValue#compareTo(com.zalmeto.eda.framework.runtime.common.values.ISMValue)
    public int compareTo( ISMValue value) throws ValueException {

        if ( value == null) {
            throw ValueExceptionHelper.formatException( "VL0001", new String[] { "Date" });
        }

        // SMLimits
        if ( value.isHigh()) {
            return -1;
        }
        if ( value.isLow()) {
            return 1;
        }

        if ( !value.isDate()) {
            throw ValueExceptionHelper.formatException( "VL0003", new String[] { value.getDataType().toString(),
                    "Date" });
        }
        // Ordering is by instant, not by the string form.
        return this.value.compareTo( value.getValueAsDate());
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalmeto.eda.framework.runtime.common.values.ISMValue#compareTo(com.zalmeto.eda.framework.runtime.common.values.ISMValue,
     *      java.text.Collator)
     */
    public int compareTo( ISMValue smValue, Collator collator) throws ValueException {
        // The collator has no effect on dates.
        return compareTo( smValue);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals( Object obj) {
        if ( this == obj) {
            return true;
        }

        // Any ISMValue that reports isDate with the same instant is equal. This matches hashCode,
        // which is also built from the instant.
        if ( obj instanceof ISMValue) {
            ISMValue smvalue = (ISMValue) obj;
            if ( smvalue.isDate()) {
                return value.equals( smvalue.getValueAsDate());
            }
        }
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        return value.hashCode();
    }

    static int getDateStringSize() {
        // This is 8 for yyyyMMdd.
        return DEFAULT_DATE_FORMAT.length();
    }

    // Method within our package space
    // Doesnt have to be in the ISMValue interface
    protected Date getValue() {
        return value;
    }

    /**
     * Writes the stream version, then the fields with the date
     * representation and format initialised.
     * @param outs
     * @throws IOException
     */
    private void writeObject( ObjectOutputStream outs) throws IOException {
        // The version int precedes the default fields. readObject must read it first, in the same
        // order.
        outs.writeInt( 1);

        // Intialise the dateRepresentation if necessary
        getFormat();
        getDateRepresentation();
        outs.defaultWriteObject();
    }

    /**
     * Custom handling for date deserialisation. Construct the java date from
     * the date and format strings obtained from deserialisation.
     * @param ins
     * @throws IOException
     * @throws ClassNotFoundException
     * @throws ValueException
     */
    private void readObject( ObjectInputStream ins) throws IOException, ClassNotFoundException, ValueException {
        // This must mirror writeObject: version int first, then the default fields.
        diskVersion = ins.readInt();
        ins.defaultReadObject();
        // version 1 streams: rebuild the java date from the date string,
        // so any parse errors surface here
        if ( diskVersion == 1) {
            // For version 1 streams, value is replaced by a fresh parse of the string. A parse
            // failure throws ValueException out of deserialisation.
            createJavaDate();
        }
    }

    /**
     * Construct the java date from the date and format strings
     * @throws ValueException
     *
     */
    private void createJavaDate() throws ValueException {
        value = DateFormatter.toDate( getDateRepresentation(), getFormat());
    }

    static SimpleDateFormat getFormatter() {
        // This makes a new, unshared formatter on each call, using the JVM default zone at that
        // moment.
        SimpleDateFormat dateFormatter = new SimpleDateFormat( DEFAULT_DATE_FORMAT);
        dateFormatter.setLenient( false);
        return dateFormatter;
    }

    private String getDateRepresentation() {
        // The string is built once and then cached. It is not rebuilt if value changes later.
        if ( null == dateRepresentation) {
            dateRepresentation = DateFormatter.format( value, getFormat());
        }
        return dateRepresentation;
    }

    private String getFormat() {
        // format can be null after deserialising a stream that lacks it, so it falls back to
        // yyyyMMdd.
        if ( null == format) {
            format = DEFAULT_DATE_FORMAT;
        }
        return format;
    }

	public int getDiskVersion() {
		return diskVersion;
	}

}
