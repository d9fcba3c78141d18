/*
 * Converts unsigned binary integers stored big-endian, most significant byte first, between a byte
 * field and a long; decimal places and date formatting are handled by AbstractBinaryConverter.
 */
package com.zalmeto.eda.component.pdm.converters;

import java.text.SimpleDateFormat;
import java.util.Arrays;

public class MFBUConverter extends AbstractBinaryConverter {

	private static final long serialVersionUID = 1;
	private static final String NAME = "Mainframe Binary Unsigned";

	public MFBUConverter( final int numberOfDecimalPlaces, final SimpleDateFormat dateFormatter ) {
		super( numberOfDecimalPlaces, dateFormatter );
	}

	public MFBUConverter( final String numberOfDecimalPlaces, final SimpleDateFormat dateFormatter ) {
		super( numberOfDecimalPlaces, dateFormatter );
	}

        @Override
	public long convertDouble( final byte[] data, final int offset, final int width ) {
		
		long result = 0;
		int start = offset;//private final convention...
		int length = width;
		
		// Each byte shifts the running total up one byte, so 01 02 gives 1*256+2 = 258; a width of
		// zero gives 0.
		while( length-->0 ) {
			result = result * 256 + (data[start++]&0xFF);
		}
		
		return result;
	}
	
        @Override
	public void convertDouble( final long value, final byte[] outBytes, final int offset, final int width ) throws ConversionException {
		long rawValue = value;
		final double valueCopy = value;
		int start = offset;//private final convention...
		int length = width;
		
		//Unsigned
		//negative numbers not possible
		
		int index = start+length;
		// A negative value is rejected before any byte of outBytes is touched.
		if (rawValue < 0){
			throw new ConversionException("CX0020", Arrays.asList(new Object[]{NAME, new Double(value)}));
		} else {//end of if
			// Fills the field from its last byte backwards, so the low byte lands rightmost;
			// leading bytes beyond the value's size are written as 0.
			while (index-->start) {
				outBytes[index] = (byte)(rawValue%256);
				rawValue = rawValue/256;
			}
			
			//check that nothing is left over
			if (rawValue >= 1) {
				// Anything left after width bytes means the value does not fit: 300 in one byte
				// writes 44 and leaves 1, so this throws.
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
		// The marker is always 0 here, and readObject reads and discards it, so it only keeps the
		// stream layout.
		outs.writeInt(0);//use this when writing
		outs.defaultWriteObject();
	}
	@SuppressWarnings("unused")
	private void readObject(final java.io.ObjectInputStream ins) throws java.io.IOException, ClassNotFoundException {
		ins.readInt();
		ins.defaultReadObject();
	}

}  // End class
