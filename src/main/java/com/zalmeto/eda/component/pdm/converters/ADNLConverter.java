package com.zalmeto.eda.component.pdm.converters;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;

/**
 * ASCII display numeric with the sign in its own byte in front of the digits.
 */
public class ADNLConverter extends AbstractDNXConverter {

	private static final long serialVersionUID = 1L;

	private final static String NAME = "ASCII Display Numeric Leading Sign Separate";

	/**
	 * Constructs a ADNL Converter object
	 * 
	 * @param numberOfDecimalPlaces -
	 *            the number of decimal places in the converter
	 * @param dateFormatter -
	 *            sets the date format
	 */
	public ADNLConverter(String numberOfDecimalPlaces, SimpleDateFormat dateFormatter) throws UnsupportedEncodingException {

		super(numberOfDecimalPlaces, "ASCII", dateFormatter);

	}

	public ADNLConverter(int numberOfDecimalsPlaces, SimpleDateFormat dateFormatter) throws UnsupportedEncodingException {

		super(numberOfDecimalsPlaces, "ASCII", dateFormatter);
	}

	protected String getConverterName() {

		return NAME;
	}

	/**
	 * Returns the index in the 'data' array where we will find the sign nibble.
	 * Sign is always at offset
	 */
	public int getSignOffset(int offset, int length) {

		// With offset 10 and length 6, the sign is at index 10 and the digits occupy 11 to 15.
		return offset;
	}

	/**
	 * Returns the index in the 'data' array where the digits begin; the
	 * leading sign takes up the first byte
	 * 
	 */
	public int getDecimalOffset(int offset, int length) {

		return offset + 1;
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
