package com.zalmeto.eda.component.pdm.runtime;

import com.zalmeto.eda.component.pdm.converters.IConverter;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * An immutable object encapsulating the minimum set of information
 * for the mapping of an external IDataDefinition to a byte array. 
 *
 */
public final class RuntimeByteArrayProperties implements Serializable {
	/**
	 * The fields have no setters, so after construction a value never changes.
	 */
	private static final long serialVersionUID = 1L;

	private IConverter converter;
	private int offset;
	private int length;
	
	
	/**
	 * @param converter the Converter
	 * @param offset the start position of the data definition data in the byte array
	 * @param length the length of the data definition data in the byte array
	 */
	public RuntimeByteArrayProperties(IConverter converter, int offset, int length) {
		// The converter is required because readers of the mapping call it directly.
		if (converter == null) {
			throw new IllegalArgumentException("RuntimeByteArrayProperties: Converter cannot be null");
		}
		
		// Zero is allowed for both offset and length. An empty field at position 0 is valid.
		if (offset < 0) {
			throw new IllegalArgumentException("RuntimeByteArrayProperties: Offset cannot be less than zero");
		}
		
		if (length < 0) {
			throw new IllegalArgumentException("RuntimeByteArrayProperties: Length cannot be less than zero");
		}
		
		// The sum offset + length is not checked here, so bounds against the actual byte array are
		// left to the user.
		this.converter = converter; 
		this.offset = offset; 
		this.length = length;
		
	}


	/**
	 * Return an IConverter
	 * 
	 * @return IConverter the Converter
	 */
	public IConverter getConverter() {
		return converter;
	}


	/**
	 * Returns the start location of the data for the mapped data definition in a byte array.
	 * 
	 * @return int the start location
	 */
	public int getOffset() {
		return offset;
	}


	/**
	 * Returns the length of the data for the mapped data definition in a byte array.
	 * 
	 * @return int the length
	 */
	public int getLength() {
		return length;
	}
	
	
	// ---------------- Serialization --------------------------------------------
	private void writeObject(ObjectOutputStream outs) throws IOException {
		// Written first and read back by readObject; the two must stay in step.
		outs.writeInt(0);	// Version output
		
		outs.defaultWriteObject();
	}


	private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException {
		// The version value is discarded because only 0 is ever written.
		ins.readInt();
		
		ins.defaultReadObject();
	}
	// ---------------------------------------------------------------------------
}
