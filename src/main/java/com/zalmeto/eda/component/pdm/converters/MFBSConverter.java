package com.zalmeto.eda.component.pdm.converters;

import java.text.SimpleDateFormat;
import java.util.Arrays;

/**
 * Mainframe binary signed values are big-endian two's complement over the given width.
 */
public class MFBSConverter extends AbstractBinaryConverter {

	private static final long serialVersionUID = 1;
	private static final String NAME = "Mainframe Binary Signed";

	public MFBSConverter( final int numberOfDecimalPlaces, final SimpleDateFormat dateFormatter ) {
		super( numberOfDecimalPlaces, dateFormatter );
	}

	public MFBSConverter( final String numberOfDecimalPlaces, final SimpleDateFormat dateFormatter ) {
		super( numberOfDecimalPlaces, dateFormatter );
	}

        @Override
	public long convertDouble( final byte[] data, final int start, final int length ) {
		
		long longBits = 0;
		// If the top bit of the first byte is set, the value starts as all ones so the shifts
		// sign-extend. A single byte FE gives -2.
		if ((data[start]&0x80) == 0x80) {
			longBits ^= 0xFFFFFFFFFFFFFFFFL; //negative numbers kept in 2's complement.
		}
		
		for( int i = start; i < start + length; i++ ) {
			longBits <<= 8;
			longBits |= data[i]&0xFF;
		}
		
		return longBits;
	}

        @Override
	public void convertDouble( final long value, final byte[] outBytes, final int start, final int length ) throws ConversionException {
		long rawValue = value;
		final double valueCopy = value;
		
		
		int index = start+length;
		// The magnitude's bytes are inverted and 1 is added, carrying from the last byte towards
		// the first. For -1 in two bytes this writes FF FF. A gen of 0x100 writes 00 and keeps the
		// carry.
		if (rawValue < 0){//for negative numbers keep to 2's complement i.e. flip bits and add 1
			rawValue = -rawValue;//negate
			int carry = 1;
			while (index-->start) {
				final int temp = (int)(rawValue%256);
				final int gen = (temp^0xFF)+carry;
				rawValue = rawValue/256;
				outBytes[index] = (byte)gen;
				if (carry != 0 && gen<0x100) {
					carry = 0;
				}
			}
			// Any magnitude left over means the value does not fit in the width. rawValue is a
			// long, so this test is the same as rawValue >= 1.
			if (outBytes[start]>=0x00 || rawValue > 0.5) {//the first bit must also be 1
				throw new ConversionException("CX0020", Arrays.asList(new Object[]{NAME, new Double(valueCopy)}));
			}
		} else {//end of if
			while (index-->start) {
				outBytes[index] = (byte)(rawValue%256);
				rawValue = rawValue/256;
			}
			//check that the first bit is 0 and that nothing is left over
			if (outBytes[start]<0x00 || rawValue > 0.5) {//0.5 to allow for rounding
				throw new ConversionException("CX0020", Arrays.asList(new Object[]{NAME, new Double(valueCopy)}));
			}
		} //end if

	}

        @Override
	protected String getConverterName(){
		return NAME;
	}

	//required for backwards compatability during serialisation
	@SuppressWarnings("unused")
	private void writeObject(final java.io.ObjectOutputStream outs) throws java.io.IOException {
		// Marker 0 is written for stream layout only; readObject reads it and discards it.
		outs.writeInt(0);//use this when writing
		outs.defaultWriteObject();
	}
	@SuppressWarnings("unused")
	private void readObject(final java.io.ObjectInputStream ins) throws java.io.IOException, ClassNotFoundException {
		ins.readInt();
		ins.defaultReadObject();
	}

}  // End class
