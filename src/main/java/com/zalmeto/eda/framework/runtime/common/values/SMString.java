package com.zalmeto.eda.framework.runtime.common.values;

import com.zalmeto.eda.common.utils.comparator.CollatorFactory;
import com.zalmeto.eda.common.utils.strings.StringUtilsCommon;
import com.zalmeto.eda.framework.runtime.common.values.converters.SMCharArray;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.text.Collator;
import java.util.Date;

/**
 * Simple value implementation that wraps a Java string.
 */
class SMString extends AbstractSMValue {
    private static final long serialVersionUID = 1L;

    private static final String VL0002 = "VL0002";
    private static final String NUMERIC = RESOURCES.getString("Numeric"); //$NON-NLS-1$
    private static final String STRING = RESOURCES.getString("String"); //$NON-NLS-1$
    /**
     * Never null: the constructor turns a null argument into the empty string, so the methods
     * below can call value methods without a null check.
     */
    private String value;
    /**
     * Built on first request by getValueAsCharArray and then reused. It is not transient, so
     * writeObject builds it first and it is serialized along with the string.
     */
    private SMCharArray plainCharArray;

    // Serializable nature of this class requires following to be transient
    private transient boolean isLongCached = false;

    /**
     * Only meaningful while isLongCached is true.
     */
    private transient long cachedLong;

    /**
     * Set to true by readObject. While true, getValueAsLong never writes the cache fields, so a
     * deserialized instance is never mutated by that method.
     */
    private transient boolean shared = false;

    private SMString() {
        // default constructor made private
    }

    /**
     * A null argument becomes the empty string rather than a null field.
     */
    SMString(final String value) {
        if (value == null) {
            this.value = ""; //$NON-NLS-1$
        } else {
            this.value = value;
        }
    }

    @Override
    public DataType getDataType() {
        return DataType.STRING;
    }

    @Override
    public double getValueAsDouble() throws ValueException {
        double retval = 0;

        try {
            // Double.parseDouble ignores surrounding whitespace and accepts forms such as "NaN" or
            // "1e3". The empty string fails and is reported as VL0002.
            retval = Double.parseDouble(value);
        } catch (NumberFormatException exception) {
            throw ValueExceptionHelper.formatException(VL0002, new String[] { getValueAsString(), NUMERIC });
        }

        return retval;
    }

    @Override
    public BigDecimal getValueAsBigDecimal() throws ValueException {
        BigDecimal retval = null;

        try {
            // BigDecimal accepts "1e3" but rejects surrounding whitespace. The empty string fails
            // with VL0002.
            retval = new BigDecimal(value);
        } catch (NumberFormatException e) {
            throw ValueExceptionHelper.formatException(VL0002, new String[] { getValueAsString(), NUMERIC });
        }

        return retval;
    }

    /**
     * This method returns the value parsed to a Long. Once it has been calculated, the
     * result is cached (unless the instance was deserialized), so that further invocations
     * simply return the cached value. If the value string is not a valid long, a value
     * exception is thrown.
     */
    @Override
    public long getValueAsLong() throws ValueException {
        long primitiveLong;

        if (!isLongCached) {
            try {
                // This rejects decimals and whitespace, such as "1.0" or " 1". It also rejects
                // anything outside the long range, such as "9223372036854775808". All of these
                // raise VL0002.
                primitiveLong = Long.parseLong(value);
            } catch (NumberFormatException exception) {
                throw ValueExceptionHelper.formatException(VL0002, new String[] { getValueAsString(), NUMERIC });
            }

            // The cache is filled only on non-shared instances. A deserialized instance reparses
            // the string on every call.
            if (!shared) {
                cachedLong = primitiveLong;
                isLongCached = true;
            }
        } else {
            primitiveLong = cachedLong;
        }

        return primitiveLong;

    }

    @Override
    public String getValueAsString() {
        return value;
    }

    @Override
    public Date getValueAsDate() {
        // A string value has no date form, so this always returns null.
        return null;
    }

    @Override
    public boolean getValueAsBoolean() throws ValueException {
        // A string never converts to a boolean, so this always throws VL0004.
        throw ValueExceptionHelper.formatException("VL0004", new String[] { STRING, RESOURCES.getString("Boolean") }); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Override
    public SMCharArray getValueAsCharArray() {
        // Lazy creating the char array improves performance.
        if (plainCharArray == null) {
            // Later calls return this same instance.
            plainCharArray = new SMCharArray(getValueAsString());
        }
        return plainCharArray;
    }

    @Override
    public boolean isString() {
        return true;
    }

    @Override
    public int compareTo(final ISMValue value) throws ValueException {

        // A null argument is reported as VL0001 rather than failing with a NullPointerException.
        if (value == null) {
            // The data types of the two variables do not match and cannot be
            // compared.
            throw ValueExceptionHelper.formatException("VL0001", new String[] { STRING }); //$NON-NLS-1$
        }

        if (value.isString()) { // like dataTypes
            // Trailing spaces are ignored and leading spaces are significant. For example, "AB  "
            // compares equal to "AB", but " AB" does not.
            return StringUtilsCommon.compare(removeTrailingSpaces(this.value),
                                             removeTrailingSpaces(value.getValueAsString()));
        } else if (value.isHigh()) {
            // The HIGH and LOW markers sort above and below every string, whatever its text.
            return -1; // High is bigger
        } else if (value.isLow()) {
            return 1; // Low is smaller,
        } else {
            // The data types of the two variables do not match and cannot be
            // compared.
            throw ValueExceptionHelper.formatException("VL0003", //$NON-NLS-1$
                                                       new String[] { value.getDataType().toString(), STRING });
        }
    }

    /**
     * Compare the value against the passed in value, using the passed in collator to control
     * collation rules.
     * 
     * @param value
     *            The value to compare against
     * @param collator
     *            The collator to use, if null a simple compare is performed.
     * @return 0 if equal, less thanzero, this value is less, greater than 0 this value is
     *         greater
     * @throws ValueException
     *             If the passed in value is not a string.
     */
    @Override
    public int compareTo(ISMValue value, Collator collator) throws ValueException {
        if (value == null) {
            // The data types of the two variables do not match and cannot be
            // compared.
            throw ValueExceptionHelper.formatException("VL0001", new String[] { STRING }); //$NON-NLS-1$
        }

        if (value.isString()) { // like dataTypes
            // A null collator falls back to the same comparison that compareTo(ISMValue) uses.
            if (collator == null) {
                return StringUtilsCommon.compare(removeTrailingSpaces(this.value),
                                                 removeTrailingSpaces(value.getValueAsString()));
            } else {
                // A collator may rank strings differently from equals, which always uses
                // StringUtilsCommon.compare.
                return collator.compare(removeTrailingSpaces(this.value), removeTrailingSpaces(value.getValueAsString()));
            }
        } else if (value.isHigh()) {
            return -1; // High is bigger
        } else if (value.isLow()) {
            return 1; // Low is smaller,
        } else {
            // The data types of the two variables do not match and cannot be
            // compared.
            throw ValueExceptionHelper.formatException("VL0003", //$NON-NLS-1$
                                                       new String[] { value.getDataType().toString(), STRING });
        }
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = true;

        if (this == obj) {
            result = true;
        } else {
            // Only ISMValues whose isString is true can be equal, and they need not be SMString
            // instances. A non-string value with the same text is never equal.
            result = false;

            if (obj instanceof ISMValue) {
                final ISMValue v = (ISMValue) obj;
                if (v.isString()) {
                    result = StringUtilsCommon.compare(removeTrailingSpaces(value),
                                                       removeTrailingSpaces(v.getValueAsString())) == 0;
                }
            }
        } // if
        return (result);
    }

    /**
     * Return the hash code of the string, without case normalisation.
     * 
     * @return the hash code of the string, without case normalisation.
     */
    private int baseHashCode() {
        return removeTrailingSpaces(value).hashCode();
    }

    /**
     * Returns a hash code value for the object, however this hash code value could
     * possibly be different to a result of invoking {@link String#hashCode} on this string.
     * It is guaranteed that, if two
     * objects
     * are equal (according to the
     * <code>equals(Object)</code> method), then calling this method on each of the two
     * objects must produce the same
     * integer result.
     * 
     * @return a hash code value for this object.
     */
    @Override
    public int hashCode() {
        // The static CollatorFactory.ENGLISH flag chooses between the plain String hash and
        // StringUtilsCommon.getHashCode.
        if (CollatorFactory.ENGLISH) {
            return baseHashCode();
        }
        return StringUtilsCommon.getHashCode(this.value);
    }

    /**
     * Remove trailing (right hand) spaces from a string.
     * 
     * @param in
     *            String that trailing spaces are to be removed from.
     * @return String with right hand spaces removed.
     */
    private static String removeTrailingSpaces(final String in) {
        return StringUtilsCommon.removeTrailingSpaces(in);
    }

    // =========================================================================
    // Custom SMString Serialisation
    // =========================================================================

    private void writeObject(ObjectOutputStream outs) throws IOException {

        // Precache the char array so it is serialized with the string.
        getValueAsCharArray();
        // Writes out a placeholder integer field
        outs.writeInt(0);

        // The placeholder int must be written before the default fields. readObject reads it
        // first, so the two methods have to change together.
        outs.defaultWriteObject();

    }

    /**
     * Mirrors writeObject: the placeholder int comes first, then the default fields.
     */
    private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException {
        // reads in the placeholder integer field
        ins.readInt();

        // Runs after the placeholder is read, because the stream order set by writeObject must be
        // followed.
        ins.defaultReadObject();

        // Deserialized instances may be shared, so they do not cache the long value.
        shared = true;
    }
}
