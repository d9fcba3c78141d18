package com.zalmeto.eda.component.pdm.converters;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;

/**
 * Leading overpunch. The sign rides in the zone nibble of the first digit byte, so it takes no
 * extra byte.
 */
public class AZDLConverter extends AbstractAZDXConverter {

	private static final long serialVersionUID = 1L;

	private final static String NAME = "ASCII Zoned Decimal Leading Sign Overpunch";

	/**
	 * Constructs a AZDL Converter object
	 * 
	 * @param numberOfDecimalPlaces -
	 *            the number of decimal places in the converter
	 * @param dateFormatter -
	 *            sets the date format
	 */
	public AZDLConverter(String numberOfDecimalPlaces, SimpleDateFormat dateFormatter)
			throws UnsupportedEncodingException {

		super(numberOfDecimalPlaces, "ASCII", dateFormatter);

	}

	public AZDLConverter(int numberOfDecimalsPlaces, SimpleDateFormat dateFormatter) throws UnsupportedEncodingException {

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

		// With offset 4 and length 5, the sign nibble is in the byte at index 4.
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
