/*
 * Converts packed-decimal bytes to number or date values and back. Every byte but the last holds
 * two decimal digits, one per nibble. The last byte holds one more digit in its high nibble and
 * the sign in its low nibble: D means negative, and C or F means positive. decimalPlaceDivisor (10
 * to the power numDPs) is set by the constructors or by the "Decimal Places" property and scales
 * the digits into a number. When dateFormatter is set, only the whole-number part is parsed as a
 * date, and on encode the formatted date digits are scaled back up. isValid follows the same
 * decoding steps as convert but returns false where convert would throw.
 */
package com.zalmeto.eda.component.pdm.converters;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.utils.ByteArrayViewer;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ISMValueFactory;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;

import org.apache.commons.lang3.StringUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * Packed Decimal converter.
 */
public class PDConverter extends IConverter {

	private static final long serialVersionUID = 1L;
	/**
	 * Error key raised when a digit nibble is above 9 or the sign nibble is not C, D or F.
	 */
	private final static String CX0018="CX0018";
	private final static String NAME="Packed Decimal";

	/**
	 * Always 10 to the power numDPs, for example 100 for two places; it is kept in step with
	 * numDPs through convertToDivisor.
	 */
	private long decimalPlaceDivisor = 1;
	private int numDPs = 0;
	/**
	 * Stored and reported back under both the "Length" and "Size" properties; the byte length used
	 * by conversion comes from the callers' length argument instead.
	 */
	private int size=0;
	protected SimpleDateFormat dateFormatter = null;
    /**
     * Read only by readObject, to rebuild dateFormatter from streams written with marker 0.
     */
    @Deprecated
	private String dateFormat = null;

	/**
	 * Packed Decimal Converter constructor.
	 *
	 * @param numberOfDecimalsPlaces -
	 *            the number of decimal places.
	 */
	public PDConverter(int numberOfDecimalsPlaces, SimpleDateFormat dateFormatter) {
		this.dateFormatter = dateFormatter;
		numDPs = numberOfDecimalsPlaces;
		decimalPlaceDivisor = convertToDivisor(numberOfDecimalsPlaces);
	}

	/**
	 * Reads whitespace-separated tokens: the first is the number of decimal places and the
	 * optional second is size, so "2 5" gives numDPs 2, divisor 100 and size 5. A blank string
	 * keeps the defaults 0, 1 and 0, and a non-numeric token throws NumberFormatException.
	 */
	public PDConverter(String numdecimals, SimpleDateFormat dateFormatter) {
		this.dateFormatter = dateFormatter;
		StringTokenizer tozo = new StringTokenizer(numdecimals);

		if (tozo.hasMoreTokens()) {
			String val = tozo.nextToken();
			numDPs = Integer.parseInt(val);
			decimalPlaceDivisor = convertToDivisor(numDPs);
		}
		if (tozo.hasMoreTokens()) {
			String val = tozo.nextToken();
			size = Integer.parseInt(val);
		}
	}

	/**
	 * Multiplies by 10 once per place, so 3 gives 1000, and zero or a negative count gives 1. It
	 * also assigns the field as a side effect. Counts up to 18 fit in a long.
	 */
	private long convertToDivisor(int numberOfDecimalsPlaces) {
		decimalPlaceDivisor = 1;
		while (numberOfDecimalsPlaces > 0) {
			decimalPlaceDivisor *= 10;
			numberOfDecimalsPlaces--;
		}
		return decimalPlaceDivisor;
	}

	/**
	 * @see IConverter#isNull(byte[] ,int ,int)
	 */
	@Override
	public boolean isNull(byte[] inBytes, int offset, int length) throws ConversionException {

		// Scans backwards from the last byte and stops at the first non-zero byte, so only an
		// all-zero field, such as 00 00 00, is null. A zero length starts at -1 and returns true.
		int i = length - 1;
		while (i >= 0 && inBytes[offset + i] == 0) {
			i--;
		}
		return i < 0;
	}

	/**
	 * @see com.zalmeto.eda.component.pdm.converters.IConverter#isValid(byte[], int, int)
	 */
	@Override
	public boolean isValid(byte[] inBytes, int offset, int length) {

		// Keeps scanning after a bad nibble and only records the failure, so one call reports
		// validity without throwing.
		boolean validValue = true;

		long total = 0;
		byte byteval;
		int halfval;
		int i;
		// From here on, length indexes the last byte, which holds the final digit and the sign.
		length--;

		for (i = 0; i < length; i++) {
			byteval = inBytes[offset + i];
			// Dividing by 0x10 isolates the high nibble, so 0x47 gives 4.
			halfval = (byteval & 0xF0) / 0x10;
			if (halfval > 9) {
				validValue = false;
			}
			total *= 10;
			total += halfval;

			halfval = byteval & 0x0F;
			if (halfval > 9) {
				validValue = false;
			}
			total *= 10;
			total += halfval;
		}
		// Example: the bytes 12 3D give the digits 1, 2 and 3 and then sign D, so the total is
		// -123.
		byteval = inBytes[offset + length];

		halfval = (byteval & 0xF0) / 0x10;
		if (halfval > 9) {
			validValue = false;
		}
		total *= 10;
		total += halfval;

		halfval = byteval & 0x0F;
		if (halfval == 0x0D) {
			// Negative -13
			total = -total;
		} else if (halfval != 0x0C && halfval != 0x0F) {
			// 12 + 15 -- positive
			validValue = false;
		}

		// Drops the decimal places by integer division, then left-pads with zeros to the pattern
		// length. For example, total 1231 with an eight-character pattern is parsed as "00001231".
		// The lock is needed because the formatter object is shared.
		if (dateFormatter != null) {
			try {
				String s = Long.toString(total / decimalPlaceDivisor);

				synchronized (dateFormatter) {
					s = StringUtils.leftPad(s, dateFormatter.toPattern().length(), '0');
					dateFormatter.parse(s);
				}

			} catch (ParseException pe) {

				validValue = false;

			}
		}

		return validValue;
	}

	/**
	 * @see IConverter#convert(byte[], int, int, ISMValueFactory)
	 */
	@Override
	public ISMValue convert(byte[] inBytes, int offset, int length, ISMValueFactory factory) throws ConversionException {

		// Decodes digits exactly as isValid does. On the first bad nibble it throws CX0018 with
		// the converter name, the raw bytes read as text, and their hex form.
		long total = 0;
		byte byteval;
		int halfval;
		int i;
		int length2;
		length2 = length - 1;// to allow for sign nibble

		for (i = 0; i < length2; i++) {
			byteval = inBytes[offset + i];
			halfval = (byteval & 0xF0) / 0x10;
			if (halfval > 9) {
				String value = new String(inBytes, offset, length);
				String hex = ByteArrayViewer.toHexString(inBytes, offset, length);
				throw new ConversionException(CX0018, Arrays.asList(new String[] { NAME, value, hex}));
			}
			total *= 10;
			total += halfval;

			halfval = byteval & 0x0F;
			if (halfval > 9) {
				String value = new String(inBytes, offset, length);
				String hex = ByteArrayViewer.toHexString(inBytes, offset, length);
				throw new ConversionException(CX0018, Arrays.asList(new String[] { NAME, value, hex}));
			}
			total *= 10;
			total += halfval;
		}
		byteval = inBytes[offset + length2];// most significant nibble
		// of last byte
		halfval = (byteval & 0xF0) / 0x10;
		if (halfval > 9) {
			String value = new String(inBytes, offset, length);
			String hex = ByteArrayViewer.toHexString(inBytes, offset, length);
			throw new ConversionException(CX0018, Arrays.asList(new String[] { NAME, value, hex}));
		}
		total *= 10;
		total += halfval;

		halfval = byteval & 0x0F;// sign nibble
		// Sign nibble D negates the total, C and F leave it positive, and any other value is
		// rejected.
		if (halfval == 0x0D) {
			// Negative -13
			total = -total;
		} else if (halfval != 0x0C && halfval != 0x0F) {
			// 12 + 15 -- positive
			String value = new String(inBytes, offset, length);
			String hex = ByteArrayViewer.toHexString(inBytes, offset, length);

			throw new ConversionException(CX0018, Arrays.asList(new String[] { NAME, value, hex}));
		}

		// The raw digit total and the divisor go to the factory, so total 12345 with two places
		// stands for 123.45.
		if (dateFormatter == null) {
			return factory.makeNumber(total, decimalPlaceDivisor, numDPs);
		} else {
			try {
				// Only the whole-number part reaches the date parser. On failure, the exception's
				// format strings are replaced with the name, raw text and hex before it is
				// rethrown.
				return AbstractConverter.parseDate(Long.toString(total / decimalPlaceDivisor), dateFormatter, NAME, factory);
			} catch (ConversionException ce) {
				String value = new String(inBytes, offset, length);
				String hex = ByteArrayViewer.toHexString(inBytes, offset, length);
				ce.setFormatStrings(Arrays.asList(new String[] { NAME, value, hex}));
				throw ce;
			}

		}
	}

	/**
	 * @see IConverter#convert(ISMValue, byte[], int, int, long, ISMValueFactory)
	 */
	@Override
	public void convert(ISMValue v, byte[] outBytes, int offset, int length, long precisionMultiplier, ISMValueFactory factory) throws ConversionException {

		long value;

		if (dateFormatter != null) {

			synchronized (dateFormatter) {
				dateFormatter.setTimeZone(TimeZone.getDefault());
				// Sets the JVM default time zone on the shared formatter on every call. The
				// formatted text must be all digits to parse as a base-10 long, and multiplying by
				// the divisor puts zeros in the decimal places.
				value = Long.parseLong(dateFormatter.format(v.getValueAsDate()),10) * decimalPlaceDivisor;
			}

		} else {
			try {
                // A scaling failure is logged and rethrown as CX0019 with the value's string form.
                value = AbstractConverter.scaleNumber(v, decimalPlaceDivisor, numDPs, NAME, factory);
            } catch (ValueException ve) {
                AExceptionManager.instance().logError(ve);
                throw new ConversionException("CX0019", Arrays.asList(new String[] { NAME, v.getValueAsString() }));
            }
		}

		// Bytes are filled from the end of the field backwards.
		int position = offset + length;
		long loNibble = 0x0C;// positive
		if (value < 0) {
			loNibble = 0x0D;// negative
			value = -value;// make rest of scaling process simpler
		}

		// The last byte takes the lowest digit in its high nibble and the sign in its low nibble.
		// Example: -123 into 2 bytes gives byte 1 = 0x3D, then the loop writes digits 2 and 1 as
		// byte 0 = 0x12, giving 12 3D.
		long hiNibble = value % 10;
		value /= 10;
		outBytes[--position] = (byte) (loNibble + (hiNibble << 4));
		while (position > offset) {
			loNibble = value % 10;
			value /= 10;
			hiNibble = value % 10;
			value /= 10;
			outBytes[--position] = (byte) (loNibble + (hiNibble << 4));
		}
		// Digits left over after the field is full mean the value did not fit. For example, 12345
		// into 2 bytes writes 34 5C and leaves 12, which raises CX0020 after the bytes are already
		// written.
		if (value != 0) {
			throw new ConversionException("CX0020", Arrays.asList(new String[] { NAME, v.getValueAsString() }));
		}
	}

	/**
	 * @see com.zalmeto.eda.component.pdm.converters.IConverter#setProperty(java.lang.String, java.lang.Object)
	 */
	@Override
	public void setProperty(String propertyName, Object value) {

		// "Length" and "Size" both set size. An empty or null "Date Format" is ignored, and other
		// property names are ignored too. A new formatter is made non-lenient, so out-of-range
		// fields fail to parse. Non-numeric numbers throw NumberFormatException.
		if ("Decimal Places".equals(propertyName)) {
			numDPs = Integer.parseInt(value.toString());
			decimalPlaceDivisor = convertToDivisor(numDPs);
		} else if ("Length".equals(propertyName)) {
			size = Integer.parseInt(value.toString());
		} else if ("Size".equals(propertyName)) {
            size = Integer.parseInt(value.toString());
		} else if("Date Format".equals(propertyName) && value != null && value.toString().length() > 0){
			dateFormatter = DateFormatFactory.makeDateFormatter(AbstractConverter.fixDateFormat(value.toString()));
			dateFormatter.setLenient(false);
		}
	}

	/**
	 * @see com.zalmeto.eda.component.pdm.converters.IConverter#getProperty(java.lang.String)
	 */
	@Override
	public Object getProperty(String propertyName) {
		// Returns an empty string for unknown names, and for "Date Format" when no formatter is
		// set.
		if ("Decimal Places".equals(propertyName)) {
			return Integer.toString(numDPs);
		}else if ("Length".equals(propertyName)) {
			return Integer.toString(size);
		}else if ("Size".equals(propertyName)) {
            return Integer.toString(size);
        }else if(dateFormatter!=null && "Date Format".equals(propertyName)){
			return dateFormatter.toPattern();
		}
		return "";
	}

	private void writeObject(ObjectOutputStream outs) throws IOException {
		// Marker 1 tells readObject that dateFormatter itself was serialized, so no rebuild is
		// needed.
		outs.writeInt(1);
		outs.defaultWriteObject();
	}

    @SuppressWarnings("deprecation")
    private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException {
	    // The marker must be read before the default fields to keep the stream aligned. Only
	    // marker-0 streams rebuild the non-lenient formatter from the deprecated pattern string.
	    int marker = ins.readInt();
		ins.defaultReadObject();
		if(marker==0 && dateFormat!=null && dateFormat.length()>0){
			dateFormatter=DateFormatFactory.makeDateFormatter(AbstractConverter.fixDateFormat(dateFormat));
			dateFormatter.setLenient(false);
		}
	}

}
