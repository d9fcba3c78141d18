/*
 * Converts unsigned binary integers stored little-endian, least significant byte first, between a
 * byte field and a long, mirroring the byte order of the mainframe unsigned converter.
 */
package com.zalmeto.eda.component.pdm.converters;

import java.text.SimpleDateFormat;
import java.util.Arrays;

public class PCBUConverter extends AbstractBinaryConverter {

	private static final long serialVersionUID = 1;
	private static final String NAME = "PC Binary Unsigned";

	public PCBUConverter( final int numberOfDecimalPlaces, final SimpleDateFormat dateFormatter ) {
		super( numberOfDecimalPlaces, dateFormatter );
	}

	public PCBUConverter( final String numberOfDecimalPlaces, final SimpleDateFormat dateFormatter ) {
		super( numberOfDecimalPlaces, dateFormatter );
	}

        @Override
	public long convertDouble( final byte[] data, final int start, final int length ) {

		long result = 0;
		int index = start+length;

		// Walks from the last byte down to start, so the last byte ends up most significant: 02 01
		// gives 1*256+2 = 258.
		while( index-->start ) {
			result = result * 256 + (data[index]&0xFF);
		}

		return result;
	}
	
        @Override
	public void convertDouble( final long value, final byte[] outBytes, final int start, final int length ) throws ConversionException {
		long rawValue = value;
		final double valueCopy = value;

		//Unsigned
		//negative numbers not possible

		int index = start;
		if (rawValue < 0){
			throw new ConversionException("CX0020", Arrays.asList(new Object[]{NAME, new Double(value)}));
		} else {//end of if
			
			//work around for Java complaining length is final
			int l = length;
			// Writes the least significant byte first, starting at start; 258 in two bytes becomes
			// 02 01.
			while (l-->0) {
				outBytes[index++] = (byte)(rawValue%256);
				rawValue = rawValue/256;
			}
			
			//check that nothing is left over
			if (rawValue >= 1) {
				// A remainder of 1 or more means the value needs more than length bytes; for
				// example, 256 in one byte writes 00 and leaves 1.
				throw new ConversionException("CX0020", Arrays.asList(new Object[]{NAME, new Double(valueCopy)}));
			}
		} //end else


	}

        @Override
	protected String getConverterName(){
		return NAME;
	}

	//required for backwards compatability during serialisation
	@SuppressWarnings("unused")
	private void writeObject(final java.io.ObjectOutputStream outs) throws java.io.IOException {
		// Always writes marker 0, which readObject reads and ignores.
		outs.writeInt(0);//use this when writing
		outs.defaultWriteObject();
	}
	@SuppressWarnings("unused")
	private void readObject(final java.io.ObjectInputStream ins) throws java.io.IOException, ClassNotFoundException {
		ins.readInt();
		ins.defaultReadObject();
	}

}  // End class
