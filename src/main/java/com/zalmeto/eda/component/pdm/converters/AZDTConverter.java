package com.zalmeto.eda.component.pdm.converters;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;

/**
 * Trailing overpunch. The sign rides in the zone nibble of the last digit byte.
 */
public class AZDTConverter extends AbstractAZDXConverter {

	private static final long serialVersionUID = 1L;

	private final static String NAME = "ASCII Zoned Decimal Trailing Sign Overpunch";

	/**
	 * Constructs a AZDT Converter object
	 * 
	 * @param numberOfDecimalPlaces -
	 *            the maximum number of decimal places expected in a value
	 * @param dateFormatter -
	 *            sets the date format
	 */
	public AZDTConverter(String numberOfDecimalPlaces, SimpleDateFormat dateFormatter)
			throws UnsupportedEncodingException {

		super(numberOfDecimalPlaces, "ASCII", dateFormatter);

	}

	public AZDTConverter(int numberOfDecimalsPlaces, SimpleDateFormat dateFormatter) throws UnsupportedEncodingException {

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

		// With offset 4 and length 5, the sign nibble is in the byte at index 8, which is the last
		// digit.
		return offset + length - 1;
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
