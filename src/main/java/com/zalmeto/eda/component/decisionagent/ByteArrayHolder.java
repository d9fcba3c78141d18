package com.zalmeto.eda.component.decisionagent;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Holds a byte array to be used within a strategy data universe.
 */
public class ByteArrayHolder implements Serializable {
	/**
	 * The serialized form is a leading int followed by the default fields, so writeObject and
	 * readObject must change together.
	 */
	private static final long serialVersionUID = 0L;
	/** byte array containing data. */
	private byte[] dataInternal;
	/** start position of data in byte array. */
	private int startInternal;
	/** length of data. */
	private int lengthInternal;
	/** name of holder. */
	private String nameInternal;

	/**
	 * Aggregates data from the specified array.
	 * 
	 * @param data
	 *            the data
	 * @param name
	 *            the name of the holder
	 */
	public ByteArrayHolder(byte[] data, String name) {
		// A null array fails here on data.length, while the four-argument constructor accepts
		// null.
		init(data, 0, data.length, name);
	}

	/**
	 * Aggregates data from the specified starting offset with the specified length.
	 * 
	 * @param data
	 *            the data
	 * @param start
	 *            the start position of the data
	 * @param length
	 *            the length of the data
	 * @param name
	 *            the name of the holder
	 */
	public ByteArrayHolder(byte[] data, int start, int length, String name) {
		if (start < 0) {
			throw new IllegalArgumentException(start + " < 0");
		}
		if (length < 0) {
			throw new IllegalArgumentException(length + " < 0");
		}
		// Example: start 10 and length 5 need an array of at least 15 bytes. A null array skips
		// this check.
		if (data != null && start + length > data.length) {
			throw new IllegalArgumentException((start + length) + " > " + data.length);
		}
		init(data, start, length, name);
	}

	/**
	 * Initialises the holder.
	 * 
	 * @param data
	 *            the data
	 * @param start
	 *            the start position of the data
	 * @param length
	 *            the length of the data
	 * @param name
	 *            the name of the holder
	 */
	private void init(byte[] data, int start, int length, String name) {
		if (name == null) {
			throw new IllegalArgumentException("name cannot be null");
		}
		// The array is stored by reference, so later changes to it are visible through getData.
		this.dataInternal = data;
		this.startInternal = start;
		this.lengthInternal = length;
		this.nameInternal = name;
	}

	/**
	 * Sets the data.
	 * 
	 * @param data
	 *            the new data
	 */
	public void setData(byte[] data) {
		// Start and length stay fixed, so a replacement array must still cover them; null is
		// accepted.
		if (data != null && data.length < this.startInternal + this.lengthInternal) {
			throw new IllegalArgumentException("Array too short");
		}
		this.dataInternal = data;
	}

	/**
	 * Gets the data.
	 * 
	 * @return the data
	 */
	public byte[] getData() {
		return this.dataInternal;
	}

	/**
	 * Gets the length.
	 * 
	 * @return the length
	 */
	public int getLength() {
		return this.lengthInternal;
	}

	/**
	 * Gets the name.
	 * 
	 * @return the name
	 */
	public String getName() {
		return this.nameInternal;
	}

	/**
	 * Gets the start.
	 * 
	 * @return the start
	 */
	public int getStart() {
		return this.startInternal;
	}

	/** Writes a leading 0 int followed by the default serialized form.
	 * 
	 * @param ostream the output stream
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	private void writeObject(ObjectOutputStream ostream) throws IOException {
		// The leading 0 is part of the stream format and readObject discards it.
		ostream.writeInt(0);
		ostream.defaultWriteObject();
	}

	/**
	 * This method reads and ignores the first 4 bytes before the default serialized form.
	 * @param istream the input stream
	 * @throws IOException Signals that an I/O exception has occurred.
	 * @throws ClassNotFoundException the class not found exception
	 */
	private void readObject(ObjectInputStream istream) throws IOException, ClassNotFoundException {
		// Discards the leading int so the default fields line up.
		istream.readInt();
		istream.defaultReadObject();
	}

}
