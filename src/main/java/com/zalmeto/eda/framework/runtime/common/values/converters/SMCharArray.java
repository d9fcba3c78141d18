/*
 * Represents a string value as a view over a char array, where data, start and length mark the
 * characters. Because of this, substring, trim and removeTrailingSpaces can return new views over
 * the same array without copying. Comparison ignores trailing spaces. It either subtracts raw char
 * codes in ENGLISH mode, or goes through StringUtilsCommon or a supplied Collator. equals and the
 * greaterThan and lessThan family all route through compareTo, and hashCode follows the same
 * ENGLISH switch. Numeric reads parse the text and cache the result unless the instance came from
 * deserialization. Arithmetic operations are rejected with UnsupportedOperationException.
 */
package com.zalmeto.eda.framework.runtime.common.values.converters;

import com.zalmeto.eda.common.utils.comparator.CollatorFactory;
import com.zalmeto.eda.common.utils.strings.StringUtilsCommon;
import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.common.values.ValueExceptionHelper;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.text.Collator;
import java.util.Date;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class SMCharArray extends ISMValue implements Serializable {


    private static final long serialVersionUID = 1L;

    /**
     * Backing array, possibly shared with other views built through the unsafe constructor, so
     * writing into it would change every view that shares it.
     */
    char[] data;

    /**
     * Index in data of the first character; it is 0 whenever the safe constructor copied the
     * input.
     */
    int start;

    /**
     * Number of characters in the view; the safe constructor checks that start plus length stays
     * within data.
     */
    int length;

    /**
     * Lazily built String of the view. It is not transient, so writeObject fills it in before
     * default serialization writes it out.
     */
    private String plainString;

    /**
     * Flag and value pair for getValueAsLong. Being transient, a deserialized instance starts with
     * nothing cached.
     */
    private transient boolean isLongCached = false;

    private transient long cachedLong;

    private transient boolean isDoubleCached = false;

    private transient double cachedDouble;

    /**
     * Cached hash in which 0 means not yet computed, so a value whose real hash is 0 is recomputed
     * on each call.
     */
    private transient int hashCode;

    /**
     * Set by readObject. While it is true, the parsed long and double are returned but never
     * stored.
     */
    private transient boolean shared = false;

    protected static final ResourceBundle RESOURCES;

    /**
     * Captured once when the class loads, so compareTo, trim and removeTrailingSpaces keep the
     * mode seen then. hashCode reads CollatorFactory.ENGLISH on each call instead.
     */
    private static final boolean ENGLISH = CollatorFactory.ENGLISH;

    /**
     * Resource text used as the type name inside ValueException messages.
     */
    private static final String STRING;

    private static final String NUMERIC;

    /**
     * Message key for every failed numeric conversion.
     */
    private static final String VL0002 = "VL0002";

    static {
        // The bundle is named after this package plus ".Bundle". A missing bundle is logged here
        // rather than rethrown.
        ResourceBundle bundle = null;
        try {
            final String bundleName = SMCharArray.class.getPackage()
                    .getName() + ".Bundle";
            bundle = ResourceBundle.getBundle(bundleName);
        } catch (MissingResourceException mse) {
            AExceptionManager.instance().logError(mse);
        }
        RESOURCES = bundle;
        STRING = RESOURCES.getString("String");
        NUMERIC = RESOURCES.getString("Numeric");
    }

    private SMCharArray() {

    }

    public SMCharArray(final String value) {
        this(value.toCharArray(), 0, value.length(), true);
    }

    public SMCharArray(final char[] array) {
        this(array, 0, array.length, true);
    }

    public SMCharArray(final char[] array, final int start, final int length) {
        this(array, start, length, true);
    }

    /**
     * With safe set, the range is copied into a fresh array of exactly length chars and start
     * becomes 0. For example, ("hello" chars, 1, 3, true) gives data "ell", start 0, length 3.
     */
    public SMCharArray(final char[] array, final int start,
                       final int length, final boolean safe) {

        if (safe) {
            // Checks run only in safe mode: negative length or start gives
            // IllegalArgumentException, and a range past the array end gives
            // IndexOutOfBoundsException.
            if (length < 0) {
                throw new IllegalArgumentException("length < 0");
            }

            if (start < 0) {
                throw new IllegalArgumentException("start < 0 ");
            }

            if (start + length > array.length) {
                throw new IndexOutOfBoundsException(start
                        + length + " > " + array.length);
            }

            this.data = new char[length];
            this.start = 0;
            System.arraycopy(array, start, data, 0, length);

        } else {
            // Unsafe mode keeps the caller's array and offset without any checks, so later writes
            // to that array show through this value.
            this.data = array;
            this.start = start;
        }
        this.length = length;
    }

    @Override
    public int compareTo(final ISMValue value) throws ValueException {

        /**
         * Argument is required to proceed.
         */
        if (value == null) {
            // A null argument fails with VL0001 rather than being ordered.
            throw ValueExceptionHelper.formatException("VL0001",
                    new String[]{STRING});
        }

        if (value.isString()) {

            // In ENGLISH mode the comparison is by char code only, and no collator is involved.
            if (ENGLISH) {
                return getCompareToEnglishString(value.getValueAsCharArray());
            } else {
                return getCompareToString(value.getValueAsCharArray(), null);
            }

        } else if (value.isHigh()) {
            // A high value sorts above every string, so this one compares as smaller.
            return -1;

        } else if (value.isLow()) {
            // A low value sorts below every string, so this one compares as larger.
            return 1;
        }

        // Any other type (a number, date or boolean) cannot be ordered against text and fails with
        // VL0003.
        throw ValueExceptionHelper.formatException("VL0003",
                new String[]{value.getDataType().toString(), STRING});
    }

    @Override
    public int compareTo(final ISMValue value,
                         final Collator collator) throws ValueException {

        /**
         * Argument is required to proceed.
         */
        if (value == null) {
            throw ValueExceptionHelper.formatException("VL0001",
                    new String[]{STRING});
        }

        if (value.isString()) {

            if (ENGLISH) {
                // As in the one-argument form, ENGLISH mode ignores the collator passed in.
                return getCompareToEnglishString(value.getValueAsCharArray());
            } else {
                return getCompareToString(value.getValueAsCharArray(), collator);
            }

        } else if (value.isHigh()) {
            return -1;

        } else if (value.isLow()) {
            return 1;
        }

        throw ValueExceptionHelper.formatException("VL0003",
                new String[]{value.getDataType().toString(), STRING});
    }

    /**
     * Trims trailing chars at or below ' ' and other Character.isWhitespace chars from both sides,
     * always keeping the first char, and builds two Strings. It then compares them with the
     * collator, or with StringUtilsCommon.compare when the collator is null. For example, "ab \t"
     * against "ab" compares "ab" with "ab".
     */
    private int getCompareToString(final SMCharArray caValue, final Collator collator) {

        int lengthMinusOne = length - 1;
        while (lengthMinusOne > 0 && (data[start + lengthMinusOne] <= ' ' || Character.isWhitespace(data[start + lengthMinusOne]))) {
            lengthMinusOne--;
        }
        // The pre-increment turns the last kept index into a count. An empty view gives -1 + 1 =
        // 0, so an empty String is built.
        String v1 = new String(data, start, ++lengthMinusOne);

        lengthMinusOne = caValue.length - 1;
        while (lengthMinusOne > 0 && (caValue.data[caValue.start + lengthMinusOne] <= ' ' || Character.isWhitespace(caValue.data[caValue.start + lengthMinusOne]))) {
            lengthMinusOne--;
        }
        String v2 = new String(caValue.data, caValue.start, ++lengthMinusOne);

        int ret = 0;
        if (collator == null) {
            ret = StringUtilsCommon.compare(v1, v2);
        } else {
            ret = collator.compare(v1, v2);
        }
        return ret;
    }

    /**
     * Compares in place without allocating. Only ' ' counts as trailing space, and chars are
     * compared by code.
     */
    private int getCompareToEnglishString(final SMCharArray value) {

        // Iterate over strings, don't allocate as we go

        // Work out number of trailing spaces
        int last1 = length - 1;
        int last2 = value.length - 1;
        while (last1 >= 0 && data[start + last1] == ' ') {
            --last1;
        }
        // An all-space value keeps its first char, so it compares as " " rather than as empty, the
        // same range baseHashCode hashes.
        if (last1 < 0 && length > 0) {
            last1 = 0;
        }
        while (last2 >= 0 && value.data[value.start + last2] == ' ') {
            --last2;
        }
        if (last2 < 0 && value.length > 0) {
            last2 = 0;
        }

        // Find smallest length string, ignoring trailing space
        int last = last2;
        if (last1 < last) {
            last = last1;
        }

        // Loop over string, comparing the characters at each index
        for (int i = 0; i <= last; ++i) {
            // The raw char difference is returned, so the sign follows UTF-16 code order; for
            // example, 'a' - 'b' gives -1.
            final int diff = data[start + i] - value.data[value.start + i];
            if (diff != 0) {
                return diff;
            }
        }
        // When the common prefix matches, the longer trimmed value is larger. For example, "abc"
        // against "ab  " gives last1 2, last2 1, so the result is 1.
        return last1 - last2;
    }

    /**
     * Count of chars in this view, not the size of the backing array.
     */
    public int length() {
        return length;
    }

    /**
     * Bounds follow String.substring: begin is at least 0, end is at most length, and begin is at
     * most end. Otherwise StringIndexOutOfBoundsException is thrown.
     */
    public SMCharArray substring(final int beginIndex, final int endIndex) {
        if (beginIndex < 0) {
            throw new StringIndexOutOfBoundsException(beginIndex);
        }

        if (endIndex > this.length) {
            throw new StringIndexOutOfBoundsException(endIndex);
        }

        if (beginIndex > endIndex) {
            throw new StringIndexOutOfBoundsException(endIndex - beginIndex);
        }

        // The full range returns this instance, with no new object.
        if (beginIndex == 0 && endIndex == length) {
            return this;
        }

        // Returns a view over the same data, shifted by start. For example, "hello".substring(1,
        // 3) has start + 1 and length 2, which is "el".
        return new SMCharArray(data, start + beginIndex, endIndex - beginIndex, false);
    }

    /**
     * Copies both views into one new array, so the result shares storage with neither input.
     */
    public SMCharArray concat(final SMCharArray array) {
        char[] newData = new char[length + array.length];
        System.arraycopy(data, start, newData, 0, length);
        System.arraycopy(array.data, array.start, newData, length, array.length);
        // newData is fresh and owned only by the result, so the unsafe constructor skips a second
        // copy.
        return new SMCharArray(newData, 0, newData.length, false);
    }

    public SMCharArray removeTrailingSpaces() {
        int end = start + length - 1;
        // ENGLISH mode strips only ' '. Otherwise any Character.isWhitespace char also counts as
        // trailing.
        while (end >= start && (ENGLISH ? data[end] == ' ' : (data[end] == ' ' || Character.isWhitespace(data[end])))) {
            end--;
        }
        // A shorter view over the same data is returned only if something was removed. An
        // all-space value ends with end = start - 1, which gives length 0.
        if (end < start + length - 1) {
            return new SMCharArray(data, start, end - start + 1, false);
        }
        return this;
    }

    /**
     * Strips chars at or below ' ' from both ends; outside ENGLISH mode it also strips
     * Character.isWhitespace chars. The result is a view over the same data.
     */
    public SMCharArray trim() {
        // The local start shadows the field; this.start is written wherever the original offset is
        // meant.
        int start = this.start;
        int end = start + length - 1;

        while (start <= end && (ENGLISH ? data[start] <= ' ' : (data[start] <= ' ' || Character.isWhitespace(data[start])))) {
            start++;
        }
        while (start <= end && (ENGLISH ? data[end] <= ' ' : (data[end] <= ' ' || Character.isWhitespace(data[end])))) {
            end--;
        }
        if (start > this.start || end < this.start + this.length + 1) {
            return new SMCharArray(data, start, end - start + 1, false);
        }
        return this;
    }

    @Override
    public DataType getDataType() {
        return DataType.STRING;
    }

    @Override
    public boolean getValueAsBoolean() throws ValueException {
        // Not supported by String
        throw ValueExceptionHelper.formatException("VL0004",
                new String[]{"String", "Boolean"});
    }

    @Override
    public SMCharArray getValueAsCharArray() {
        return this;
    }

    /**
     * Returns null rather than throwing, unlike getValueAsBoolean.
     */
    @Override
    public Date getValueAsDate() {

        // Not supported by String
        return null;
    }

    @Override
    public long getValueAsLong() throws ValueException {

        long primitiveLong;

        if (!isLongCached) {
            try {
                // Long.parseLong accepts no surrounding spaces, so "12 " fails here with VL0002.
                primitiveLong = Long.parseLong(getValueAsString());
            } catch (NumberFormatException exception) {
                throw ValueExceptionHelper.formatException(VL0002,
                        new String[]{getValueAsString(), NUMERIC});
            }
            // A deserialized instance parses on every call and never caches.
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

        // Built once, then reused by toString, the numeric parsers and serialization.
        if (plainString == null) {
            plainString = new String(data, start, length);
        }
        return plainString;
    }

    @Override
    public double getValueAsDouble() throws ValueException {

        double primitiveDouble;

        if (!isDoubleCached) {
            try {
                // Unlike the long path, Double.parseDouble ignores surrounding whitespace, so "1.5
                // " reads as 1.5.
                primitiveDouble = Double.parseDouble(getValueAsString());
            } catch (NumberFormatException exception) {
                throw ValueExceptionHelper.formatException(VL0002,
                        new String[]{getValueAsString(), NUMERIC});
            }
            if (!shared) {
                cachedDouble = primitiveDouble;
                isDoubleCached = true;
            }
        } else {
            primitiveDouble = cachedDouble;
        }
        return primitiveDouble;
    }

    @Override
    public BigDecimal getValueAsBigDecimal() throws ValueException {

        try {
            // The value goes through double first. For example, "1e3" gives 1000.0, then
            // BigDecimal 1000.0 with scale 1. Text such as "Infinity" parses as a double, but
            // BigDecimal.valueOf rejects it with NumberFormatException, which becomes VL0002.
            return BigDecimal.valueOf(getValueAsDouble());
        } catch (NumberFormatException e) {
            throw ValueExceptionHelper.formatException(VL0002,
                    new String[]{getValueAsString(), NUMERIC});
        }
    }

    @Override
    public boolean isBoolean() {
        return false;
    }

    @Override
    public boolean isDate() {
        return false;
    }

    @Override
    public boolean isHigh() {
        return false;
    }

    @Override
    public boolean isLow() {
        return false;
    }

    @Override
    public boolean isNumber() {
        return false;
    }

    @Override
    public boolean isBigDecimal() {
        return false;
    }

    @Override
    public boolean isString() {
        // This is what lets one SMCharArray be ordered against another in compareTo.
        return true;
    }

    /**
     * Indicates whether some other object is "equal to" this one.
     *
     * @param obj The reference object with which to compare.
     * @return <code>true</code> if this object is the same as the obj
     * argument; <code>false</code> otherwise.
     */
    @Override
    public boolean equals(final Object obj) {
        // Identity is equal. Any other ISMValue goes through compareTo, and non-ISMValue objects
        // are never equal.
        boolean ret = false;
        if (this == obj) {
            ret = true;
        } else if (obj instanceof ISMValue) {
            try {
                // A ValueException leaves ret at false.
                ret = equals((ISMValue) obj);
            } catch (ValueException e) {
                // Ignore as return should be false.
            }
        }
        return ret;
    }

    /**
     * Calculates the base hashcode.
     */
    private int baseHashCode() {

        // This is the same formula as String.hashCode over the range without its trailing spaces,
        // always keeping the first character, as compareTo does. For example, "ab" gives 31 *
        // 97 + 98 = 3105.
        int offset = start;
        int len = length;
        while (len > 1 && data[start + len - 1] == ' ') {
            len--;
        }
        int h = 0;
        for (int i = 0; i < len; i++) {

            h = 31 * h + data[offset++];

        }
        return h;
    }

    @Override
    public int hashCode() {
        if (hashCode == 0) {
            // ENGLISH mode hashes the same trimmed range the English comparison looks at, so
            // values that differ only in trailing spaces hash alike.
            if (CollatorFactory.ENGLISH) {
                hashCode = baseHashCode();
            } else {
                // Outside ENGLISH mode the hash comes from StringUtilsCommon over the full
                // untrimmed text.
                hashCode = StringUtilsCommon.getHashCode(getValueAsString());
            }
        }
        return hashCode;
    }

    /**
     * Force the writing of the String to stream
     */
    private void writeObject(ObjectOutputStream outs) throws IOException {
        // Fills plainString so default serialization writes the text along with data, start and
        // length.
        getValueAsString();
        // This marker int is read back and discarded by readObject, so the two methods must write
        // and read it in the same order.
        outs.writeInt(0);
        outs.defaultWriteObject();
    }

    /**
     * Force the reading of the String from a stream
     */
    private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException {
        // Skip the leading marker int written by writeObject.
        ins.readInt();
        // Restores data, start, length and plainString; the transient caches and hashCode start
        // empty.
        ins.defaultReadObject();
        // Marks the instance so getValueAsLong and getValueAsDouble stop caching.
        shared = true;

    }

    @Override
    public String toString() {
        return getValueAsString();
    }

    @Override
    public ISMValue abs() throws ValueException {
        // String values reject arithmetic with the unchecked UnsupportedOperationException, so
        // callers that catch only ValueException do not catch it.
        throw new UnsupportedOperationException("Unsupported operation (abs) for data type 'String'");
    }

    @Override
    public ISMValue add(final ISMValue augend)
            throws ValueException {
        throw new UnsupportedOperationException("Unsupported operation (add) for data type 'String'");
    }

    @Override
    public ISMValue divide(final ISMValue divisor)
            throws ValueException {
        throw new UnsupportedOperationException("Unsupported operation (divide) for data type 'String'");
    }

    @Override
    public ISMValue log() throws ValueException {
        throw new UnsupportedOperationException("Unsupported operation (log) for data type 'String'");
    }

    @Override
    public ISMValue log10() throws ValueException {
        throw new UnsupportedOperationException("Unsupported operation (log10) for data type 'String'");
    }

    @Override
    public ISMValue multiply(final ISMValue multiplicand)
            throws ValueException {
        throw new UnsupportedOperationException("Unsupported operation (multiply) for data type 'String'");
    }

    @Override
    public ISMValue multiply(final long multiplicand)
            throws ValueException {
        throw new UnsupportedOperationException("Unsupported operation (multiply) for data type 'String'");
    }

    @Override
    public ISMValue subtract(final ISMValue subtrahend)
            throws ValueException {
        throw new UnsupportedOperationException("Unsupported operation (subtract) for data type 'String'");
    }

    @Override
    public ISMValue max(final ISMValue augend)
            throws ValueException {
        throw new UnsupportedOperationException("Unsupported operation (max) for data type 'String'");
    }

    @Override
    public ISMValue min(final ISMValue augend)
            throws ValueException {
        throw new UnsupportedOperationException("Unsupported operation (min) for data type 'String'");
    }

    @Override
    public ISMValue pow(final ISMValue augend)
            throws ValueException {
        throw new UnsupportedOperationException("Unsupported operation (pow) for data type 'String'");
    }

    @Override
    public boolean equals(final ISMValue arg) throws ValueException {
        try {
            // If compareTo throws a ValueException (a null argument, or a type that is not a
            // string, high or low), the result is false.
            return compareTo(arg) == 0;
        } catch (final ValueException e) {
            return false;
        }
    }

    @Override
    public boolean equals(final ISMValue arg, final Collator collator) throws ValueException {
        try {
            return compareTo(arg, collator) == 0;
        } catch (final ValueException e) {
            return false;
        }
    }

    @Override
    public boolean greaterThan(final ISMValue arg) throws ValueException {
        // Unlike equals, this and the other ordering checks let the ValueException from compareTo
        // propagate.
        return compareTo(arg) > 0;
    }

    @Override
    public boolean greaterThan(final ISMValue arg, final Collator collator) throws ValueException {
        return compareTo(arg, collator) > 0;
    }

    @Override
    public boolean greaterThanOrEqual(final ISMValue arg) throws ValueException {
        return compareTo(arg) >= 0;
    }

    @Override
    public boolean greaterThanOrEqual(final ISMValue arg,
                                      final Collator collator) throws ValueException {
        return compareTo(arg, collator) >= 0;
    }

    @Override
    public boolean lessThan(final ISMValue arg) throws ValueException {
        return compareTo(arg) < 0;
    }

    @Override
    public boolean lessThan(final ISMValue arg, final Collator collator) throws ValueException {
        return compareTo(arg, collator) < 0;
    }

    @Override
    public boolean lessThanOrEqual(final ISMValue arg) throws ValueException {
        return compareTo(arg) <= 0;
    }

    @Override
    public boolean lessThanOrEqual(final ISMValue arg,
                                   final Collator collator) throws ValueException {
        return compareTo(arg, collator) <= 0;
    }

    @Override
    public boolean notEquals(final ISMValue arg) throws ValueException {
        // Inherits how equals handles failure, so an argument that cannot be compared gives true.
        return !equals(arg);
    }

    @Override
    public boolean notEquals(final ISMValue arg, final Collator collator) throws ValueException {
        return !equals(arg, collator);
    }

    @Override
    public ISMValue negate() throws ValueException {
        throw new UnsupportedOperationException("Unsupported operation (negate) for data type 'String'");
    }

    @Override
    public ISMValue remainder(final ISMValue arg)
            throws ValueException {
        throw new UnsupportedOperationException("Unsupported operation (remainder) for data type 'String'");
    }

    @Override
    public ISMValue roundDown(final ISMValue roundTo)
            throws ValueException {
        throw new UnsupportedOperationException("Unsupported operation (round down) for data type 'String'");

    }

    @Override
    public ISMValue roundNearest(final ISMValue roundTo)
            throws ValueException {
        throw new UnsupportedOperationException("Unsupported operation (round nearest) for data type 'String'");
    }

    @Override
    public ISMValue roundNearestDown(final ISMValue roundTo)
            throws ValueException {
        throw new UnsupportedOperationException("Unsupported operation (round nearest down) for data type 'String'");
    }

    @Override
    public ISMValue roundUp(final ISMValue roundTo)
            throws ValueException {
        throw new UnsupportedOperationException("Unsupported operation (round up) for data type 'String'");
    }

    @Override
    public ISMValue exp() throws ValueException {
        throw new UnsupportedOperationException("Unsupported operation (exp) for data type 'String'");
    }

    @Override
    public ISMValue normsdist() throws ValueException {
        throw new UnsupportedOperationException("Unsupported operation (normsdist) for data type 'String'");
    }

    @Override
    public ISMValue normsinv() throws ValueException {
        throw new UnsupportedOperationException("Unsupported operation (normsinv) for data type 'String'");
    }

    @Override
    public final int getNumberofDigitsBeforeDecimalPlace()
            throws ValueException {
        // The digit counts are final here, so subclasses keep the rejection.
        throw new UnsupportedOperationException("Numeric operation not supported for data type 'String'");
    }

    @Override
    public final int getNumberofDigitsAfterDecimalPlace()
            throws ValueException {
        throw new UnsupportedOperationException("Numeric operation not supported for data type 'String'");
    }

    @Override
    public ISMValue roundToScale(int numberOfDecimalPlaces)
            throws ValueException {
        // Scale has no meaning for text, so the same instance is returned unchanged.
        return this;
    }
}
