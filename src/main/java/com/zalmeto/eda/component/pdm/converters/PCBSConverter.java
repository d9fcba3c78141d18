package com.zalmeto.eda.component.pdm.converters;

import java.text.SimpleDateFormat;
import java.util.Arrays;

/**
 * PC binary signed values are little-endian two's complement, with the sign in the last byte.
 */
public class PCBSConverter extends AbstractBinaryConverter {

	private static final long serialVersionUID = 1;
	private static final String NAME = "PC Binary Signed";

	public PCBSConverter( final int numberOfDecimalPlaces, final SimpleDateFormat dateFormatter ) {
		super( numberOfDecimalPlaces, dateFormatter );
	}

	public PCBSConverter( final String numberOfDecimalPlaces, final SimpleDateFormat dateFormatter ) {
		super( numberOfDecimalPlaces, dateFormatter );
	}

        @Override
	public long convertDouble( final byte[] data, final int start, final int length ) {
		
		long longBits = 0;
		// The last byte is the most significant, so its top bit carries the sign.
		if ((data[start+length-1]&0x80) == 0x80) {
			longBits ^= 0xFFFFFFFFFFFFFFFFL; //negative numbers kept in 2's complement.
		}
		
		int index = start+length;
		// This walks from the last byte to the first so the most significant byte is shifted in
		// first. The bytes FE FF give -2.
		while (index-->start) {
			longBits <<= 8;
			longBits |= data[index]&0xFF;
		}
		
		return longBits;
	}
	
        @Override
	public void convertDouble( final long value, final byte[] outBytes, final int start, final int length ) throws ConversionException {
		long rawValue = value;
		final double valueCopy = value;
		
		
		int index = start;
		// The magnitude's bytes are inverted and 1 is added, carrying from the first byte forward.
		// For -1 in two bytes this writes FF FF.
		if (rawValue < 0){//for negative numbers keep to 2's complement i.e. flip bits and add 1
			rawValue = -rawValue;//negate
			int carry = 1;
			
			int l = length;//work around for Java stating that length is final
			
			while (l-->0) {
				final int temp = (int)(rawValue%256);
				final int gen = (temp^0xFF)+carry;
				rawValue = rawValue/256;
				outBytes[index++] = (byte)gen;
				if (carry != 0 && gen<0x100) {
					carry = 0;
				}
			}
			// Any magnitude left over means the value does not fit in the width.
			if (outBytes[index-1]>=0x00 || rawValue > 0.5) {
				throw new ConversionException("CX0020", Arrays.asList(new Object[]{NAME, new Double(valueCopy)}));
			}
		} else {//end of if
			int l = length;//work around for Java stating that length is final
			while (l-->0) {
				outBytes[index++] = (byte)(rawValue%256);
				rawValue = rawValue/256;
			}
			//check that the sign bit is 0 and that nothing is left over
			if (outBytes[index-1]<0x00 || rawValue > 0.5) {//0.5 to allow for rounding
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
