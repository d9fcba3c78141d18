package com.zalmeto.eda.component.pdm.converters;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.utils.ByteArrayViewer;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ISMValueFactory;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Arrays;

/**
 * Subclasses decide where the overpunched sign byte sits by implementing getSignOffset.
 */
public abstract class AbstractAZDXConverter extends AbstractDisplayNumericConverter {

	private static final long serialVersionUID = 3708473825166236645L;

	/**
	 * Constructs a AbstractAZDX Converter object
	 * 
	 * @param numberOfDecimalPlaces -
	 *            the number of decimal places in the converter
	 * @param codepage -
	 *            the codepage of the data
	 * @param dateFormatter -
	 *            sets the date format
	 */
	public AbstractAZDXConverter(String numberOfDecimalPlaces, String codepage, SimpleDateFormat dateFormatter)
			throws UnsupportedEncodingException {

		super(numberOfDecimalPlaces, codepage, dateFormatter);

	}

	public AbstractAZDXConverter(int numberOfDecimalsPlaces, String codepage, SimpleDateFormat dateFormatter)
			throws UnsupportedEncodingException {

		super(numberOfDecimalsPlaces, codepage, dateFormatter);
	}

	/**
	 * Overrides the inherited convert method to deal with the overpunched
	 * sign. If the top nibble of the sign byte is 7 the number is negative:
	 * the zone bits of the sign byte are cleared before the inherited
	 * conversion and the original sign byte is put back afterwards.
	 * 
	 */
	public ISMValue convert(byte[] inBytes, int offset, int length, ISMValueFactory factory) throws ConversionException {

		try {
			boolean negative = false;

			// get the sign from the offset
			int b = getSign(inBytes, offset, length);
			ISMValue val = null;

			// if the sign is negative then set negative=true and move the sign
			// into the number's lower bits
			if ((b & 0x000000F0) == 0x00000070) {
				negative = true;

				// clear out the zone bits of the sign byte
				int byteval = b & 0x3F;
				// store the cleared byte back into sign offset
				setSign(inBytes, offset, length, (byte) byteval);

				try {
					// call super class to convert the number
					val = super.convert(inBytes, offset, length, factory);
				} finally {
					// restore the original sign byte because the buffer may be
					// shared
					setSign(inBytes, offset, length, (byte) b);
				}

			} else {
				// call super class to convert the number
				val = super.convert(inBytes, offset, length, factory);

			}
			// Subtract ISMValue if negative
			return negateSMValue(val, negative, inBytes, offset, length);
		} catch (ConversionException ce) {
			AExceptionManager.instance().logError(ce);
			String value = new String(inBytes, offset, length);
			String hex = ByteArrayViewer.toHexString(inBytes, offset, length);
			throw new ConversionException("CX0018", Arrays.asList(new String[] { getConverterName(), value, hex }));
		}
	}

	/**
	 * Overrides the inherited convert method to deal with the overpunched
	 * sign. A negative number is negated before the inherited conversion and
	 * its sign byte is then OR'd with 0x70.
	 * 
	 */
	public void convert(ISMValue v, byte[] outBytes, int offset, int length, long precisionMultiplier,
			ISMValueFactory factory) throws ConversionException {

		try {
			boolean negative = false;
			// if the number is negative the negate it first
			// (because number will have had negative included)
			if (!v.isDate()) {
				// Dates skip this step. A negative number is negated so the inherited converter
				// writes only the magnitude.
				if (v.lessThan(factory.getZero())) {
					negative = true;
					v = v.negate();
				}
			}
			// call super class to convert the number
			super.convert(v, outBytes, offset, length, precisionMultiplier, factory);

			if (negative) {
				// OR keeps the digit nibble, so a written 0x35 becomes 0x75. This assumes the
				// inherited write left a 3 zone.
				setSignOrMode(outBytes, offset, length, (byte) 0x70);
			}

		} catch (ConversionException ce) {
			AExceptionManager.instance().logError(ce);
			throw new ConversionException("CX0019", Arrays.asList(new Object[] { getConverterName(),
					v.getValueAsString() }));
		} catch (ValueException ve) {
			AExceptionManager.instance().logError(ve);
			throw new ConversionException("CX0019", Arrays.asList(new Object[] { getConverterName(),
					v.getValueAsString() }));
		}
	}

	public boolean isValid(byte[] inBytes, int offset, int length) {

		boolean validValue = true;

		// check that the top nibble of the sign byte is hex 3 or 7
		int signByte = getSign(inBytes, offset, length) & 0xf0;
		if (signByte != 0x70 && // 7
				signByte != 0x30 // 3
		) {
			validValue = false;
		} else {
			// Validation works on a copy so the caller's buffer is never altered. The copy starts
			// at 0, so the sign index is taken with offset 0.
			byte[] ba = new byte[length];
			for (int i = 0; i < length; i++) {
				byte b = inBytes[offset + i];
				// clear the zone bits of the sign byte so the copy can be
				// validated as plain digits

				if (i == getSignOffset(0, length)) {
					int intVal = b & 0x3F;
					ba[i] = (byte) intVal;

				} else {
					ba[i] = b;
				}

			}
			validValue = super.isValid(ba, 0, length);
		}
		return validValue;

	}

	/**
	 * Returns the byte that contains the sign nibble.
	 * 
	 */
	public byte getSign(byte inBytes[], int offset, int length) {

		return inBytes[getSignOffset(offset, length)];
	}

	/**
	 * Sets the byte at the sign offset to the specified sign byte.
	 * 
	 */
	public void setSign(byte inBytes[], int offset, int length, byte sign) {

		inBytes[getSignOffset(offset, length)] = sign;
	}

	/**
	 * ORs the bits set in the sign parameter into the byte at the sign
	 * offset.
	 * 
	 */
	public void setSignOrMode(byte inBytes[], int offset, int length, byte sign) {

		// OR rather than assignment, so the digit already in that byte survives.
		inBytes[getSignOffset(offset, length)] |= sign;
	}

	public abstract int getSignOffset(int offset, int length);

}
