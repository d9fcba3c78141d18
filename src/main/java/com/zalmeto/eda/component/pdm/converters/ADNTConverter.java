package com.zalmeto.eda.component.pdm.converters;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;

/**
 * ASCII display numeric with the sign in its own byte after the digits.
 */
public class ADNTConverter extends AbstractDNXConverter {

	private static final long serialVersionUID = 1L;

	private final static String NAME = "ASCII Display Numeric Trailing Sign Separate";

	/**
	 * Constructs a ADNT Converter object
	 * 
	 * @param numberOfDecimalPlaces -
	 *            the number of decimal places in the converter
	 * @param dateFormatter -
	 *            sets the date format
	 */
	public ADNTConverter(String numberOfDecimalPlaces, SimpleDateFormat dateFormatter)
			throws UnsupportedEncodingException {

		super(numberOfDecimalPlaces, "ASCII", dateFormatter);
	}

	public ADNTConverter(int numberOfDecimalsPlaces, SimpleDateFormat dateFormatter) throws UnsupportedEncodingException {

		super(numberOfDecimalsPlaces, "ASCII", dateFormatter);

	}

	protected String getConverterName() {

		return NAME;
	}

	/**
	 * Returns the index in the 'data' array where we will find the sign nibble.
	 * This is always at offset + length - 1 for trailing sign
	 */
	public int getSignOffset(int offset, int length) {

		// With offset 10 and length 6, the sign is at index 15 and the digits occupy 10 to 14.
		return offset + length - 1;
	}

	/**
	 * Returns the index in the 'data' array where the digits begin; with a
	 * trailing sign this is the offset itself
	 * 
	 */
	public int getDecimalOffset(int offset, int length) {

		return offset;
	}

	/*
	 * Serialisation handling
	 */
	private void writeObject(ObjectOutputStream oos) throws IOException {
		// A format int of 0 is written ahead of the default fields, and readObject must consume it
		// first.
		oos.writeInt(0);
		oos.defaultWriteObject();
	}

	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
		ois.readInt();
		ois.defaultReadObject();
	}
}
