/*
 * Converts between bytes in a configurable code page and text values, or date values when
 * dateFormatter is set. setCodePage resolves the DYNAMIC code page from the "dynamic.codepage"
 * configuration. It then gets an ITextConverter from the factory, or the default converter when
 * enc is null, and derives the single-byte space, minus, plus and zero constants through that
 * converter or Java's charset encoding. Decoding goes through the converter; encoding writes the
 * value and pads the rest of the field with the space byte. The converter and constants are
 * transient, so readObject calls setCodePage again after restoring enc.
 */
package com.zalmeto.eda.component.pdm.converters;

import com.zalmeto.eda.component.pdm.converters.text.ITextConverter;
import com.zalmeto.eda.component.pdm.converters.text.TextConverterFactory;
import com.zalmeto.eda.framework.runtime.common.config.DecisionAgentConfig;
import com.zalmeto.eda.framework.runtime.common.utils.ByteArrayViewer;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ISMValueFactory;
import com.zalmeto.eda.framework.runtime.common.values.converters.SMCharArray;
import com.zalmeto.eda.framework.runtime.common.values.converters.TextConverterHelper;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.TimeZone;

/**
 * Text converter
 *
 */
public class TEXTConverter extends IConverter {

    private static final long serialVersionUID = 1L;
    
    private static final String NAME = "Text";
    protected static final String UNKNOWN = "<unknown>";

    /**
     * EBCDIC code page name, also used by ZDSConverter for its delegate.
     */
    public static final String DEFAULT_EBCDIC_CODE_PAGE = "Cp285";
    public static final String DEFAULT_ASCII_CODE_PAGE = "ASCII";
    /**
     * Sentinel code page name that is swapped for the configured dynamic encoding.
     */
    public static final String DYNAMIC_CODE_PAGE = "DYNAMIC";

    protected String enc = "";
    protected SimpleDateFormat dateFormatter = null;
    protected String dateFormat = null;

    /**
     * Transient, so it is rebuilt by setCodePage during readObject and must be set before any
     * conversion.
     */
    protected transient ITextConverter converter;

    protected int size=0;

    /**
     * Filler byte for appendPadding. The other constants are exposed to subclasses; all four are
     * derived per code page by setupConstants.
     */
    private transient byte space;
    protected transient byte minus;
    protected transient byte plus;
    protected transient byte zero;

    /**
     * Read once when the class loads; it is null when the property is absent.
     */
    private static final String DYNAMIC_ENCODING = DecisionAgentConfig.instance().getProperty(
            "dynamic.codepage",
            null);

    /**
     * A null code page selects the factory's default converter. An unsupported default becomes an
     * unchecked exception.
     */
    public TEXTConverter(SimpleDateFormat dateFormatter) {
        this.dateFormatter = dateFormatter;
        try {
            setCodePage(null);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Default codepage converter not supported");
        }
    }

    /**
     * Sets the code page through setCodePage, which builds the converter and byte constants.
     */
    public TEXTConverter(String enc, SimpleDateFormat dateFormatter) {
        this.enc = enc;
        this.dateFormatter = dateFormatter;
        try {
            setCodePage(enc);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Codepage converter, '" + enc + "', is not supported");
        }
    }

    /**
     * A DYNAMIC code page with no configured encoding returns early, leaving enc as "DYNAMIC" and
     * the converter and constants as they were. Otherwise enc becomes the resolved name, which
     * "Code Page" then reports. The converter must be built before the constants, because
     * getByteFor uses it when enc is null.
     */
    public final void setCodePage(String enc) throws UnsupportedEncodingException {
        this.enc = enc;
        if (DYNAMIC_CODE_PAGE.equals(enc)) {
            if (DYNAMIC_ENCODING == null) {
                return; // no code page specified, can not continue
            }
            this.enc = DYNAMIC_ENCODING;
        }
        initConverter();
        setupConstants();
    }

    private void initConverter() throws UnsupportedEncodingException {
        if (enc == null) {
            converter = TextConverterFactory.instance().getDefaultConverter();
        } else {
            converter = TextConverterFactory.instance().getConverter(enc);
        }
    }

    private void setupConstants() throws UnsupportedEncodingException {
        space = getByteFor(' ');
        minus = getByteFor('-');
        plus = getByteFor('+');
        zero = getByteFor('0');
    }

    /**
     * Uses the factory converter for a null enc and Java's charset encoding otherwise. Either way,
     * only a single-byte result is used; otherwise the char is cast directly, so '0' falls back to
     * 0x30.
     */
    private byte getByteFor(char c) throws UnsupportedEncodingException {
        if (enc == null) {
            byte[] out = new byte[4];
            int count = converter.convertStringToBytes(String.valueOf(c), 0, 1, out, 0, out.length);
            return count == 1 ? out[0] : (byte) c;
        }
        byte[] bytes = new String(new char[] {c}).getBytes(enc);
        if (bytes.length == 1) {
            return bytes[0];
        }
        return (byte) c;
    }

    @Override
    public boolean isNull(byte[] inBytes, int offset, int length) throws ConversionException {
        // Plain text is null when the helper returns null. Date text is null when it is empty or
        // whitespace only after decoding.
        boolean isNull = false;
        if (dateFormatter == null) {
            isNull = TextConverterHelper.convertBytesToCharArray(inBytes, offset, length, converter) == null;
        } else {
            // dates are null when the text is blank
            char[] charArray = converter.convertBytesToChars(inBytes, offset, length);
            String convertedBytes = new String(charArray);
            if (convertedBytes.trim().length() == 0) {
                isNull = true;
            }
        }
        return isNull;
    }

    @Override
    public boolean isValid(byte[] inBytes, int offset, int length) {

        // Only a date format is checked, so plain text is always valid. Parsing happens under the
        // formatter's lock because the instance is shared.
        boolean validValue = true;
        if (dateFormatter != null) {
            char[] charArray = converter.convertBytesToChars(inBytes, offset, length);
            try {
                synchronized (dateFormatter) {
                    dateFormatter.parse(new String(charArray));
                }
            } catch (ParseException pe) {
                validValue = false;

            }
        }

        return validValue;
    }

    @Override
    public ISMValue convert(byte[] inBytes, int offset, int length, ISMValueFactory factory) throws ConversionException {
        ISMValue result = null;
        if (dateFormatter == null) {
            result = TextConverterHelper.convertBytesToCharArray(inBytes, offset, length, converter);
        } else {
            char[] charArray = converter.convertBytesToChars(inBytes, offset, length);
            String convertedBytes = new String(charArray);

            try {
                result = AbstractConverter.parseDate(convertedBytes, dateFormatter, NAME, factory);
            } catch (ConversionException ce) {
                // The raw bytes are read with the platform default charset for the error message,
                // not with the converter's code page.
                String value = new String(inBytes, offset, length);
                String hex = ByteArrayViewer.toHexString(inBytes, offset, length);
                ce.setFormatStrings(Arrays.asList(new String[] {NAME, value, hex}));
                throw ce;
            }
        }

        return result;
    }

    @Override
    public void convert(ISMValue v, byte[] outBytes, int offset, int length, long precisionMultiplier, ISMValueFactory factory)
            throws ConversionException {

        int count;

        if (dateFormatter == null) {
            // Char arrays are converted directly; any other value is converted through its string
            // form.
            if (v instanceof SMCharArray) {
                count = TextConverterHelper.convertCharArrayToBytes((SMCharArray) v, outBytes, offset, length, converter);
            } else {
                count = TextConverterHelper.convertStringToBytes(v.getValueAsString(), outBytes, offset, length, converter);
            }
        } else {
            String text;
            // The time zone is reset to the JVM default and the date formatted while holding the
            // lock, so the shared formatter is not changed mid-format.
            synchronized (dateFormatter) {
                dateFormatter.setTimeZone(TimeZone.getDefault());
                text = dateFormatter.format(v.getValueAsDate());
            }
            count = converter.convertStringToBytes(text, 0, text.length(), outBytes, offset, length);
        }
        // Pads from the number of bytes written to the end of the field.
        appendPadding(outBytes, offset, length, count);
    }

    /**
     * Appends space characters for padding
     *
     * @param buffer
     * @param offset
     * @param length
     * @param start where to start padding. Ignored if zero or lower
     */
    protected void appendPadding(byte[] buffer, int offset, int length, int start) {
        // A start of zero or less writes no padding. For example, length 10 with start 4 fills
        // positions 4 to 9 with the space byte.
        if (start > 0) {
            for (int i = start; i < length; i++) {
                buffer[offset + i] = space;
            }
        }
    }

    @Override
    public void setProperty(String propertyName, Object value) throws ConverterNotSupportedException {

        // The value is cast to String, and an unsupported code page is reported as
        // ConverterNotSupportedException. An empty or null "Date Format" keeps the current
        // formatter.
        if ("Code Page".equals(propertyName)) {
            try {
                setCodePage((String) value);
            } catch (UnsupportedEncodingException e) {
                throw new ConverterNotSupportedException("Codepage converter, '" + (String) value + "', is not supported");
            }
        } else if ("Date Format".equals(propertyName)) {
            if (value != null && value.toString().length() > 0) {
                dateFormatter = DateFormatFactory.makeDateFormatter(AbstractConverter.fixDateFormat(value.toString()));
                dateFormatter.setLenient(false);
            }
        } else if ("Length".equals(propertyName)) {
	  size = Integer.parseInt(value.toString());
        } else if ("Size".equals(propertyName)) {
            size = Integer.parseInt(value.toString());
        }
    }

    @Override
    public Object getProperty(String propertyName) {
        // Unknown names, and "Date Format" with no formatter, return null.
        Object result = null;
        if ("Code Page".equals(propertyName)) {
            result = enc;
        } else if (dateFormatter != null && "Date Format".equals(propertyName)) {
            result = dateFormatter.toPattern();
        } else if ("Length".equals(propertyName)) {
	  result=Integer.toString(size);
        } else if ("Size".equals(propertyName)) {
	  result=Integer.toString(size);
	}
        return result;
    }

    private void writeObject(ObjectOutputStream outs) throws IOException {
        // Marker 1 tells readObject that dateFormatter was serialized directly.
        outs.writeInt(1);

        outs.defaultWriteObject();
    }

    private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException {
        // Marker-0 streams rebuild the formatter from the pattern string. setCodePage must run
        // after defaultReadObject so that enc is restored before the transient converter and
        // constants are rebuilt.
        int marker = ins.readInt();

        ins.defaultReadObject();

        if (marker == 0 && dateFormat != null && dateFormat.length() > 0) {
            dateFormatter = DateFormatFactory.makeDateFormatter(AbstractConverter.fixDateFormat(dateFormat));
            dateFormatter.setLenient(false);
        }
        setCodePage(enc);
    }
}
