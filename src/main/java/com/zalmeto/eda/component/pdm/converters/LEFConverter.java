/*
 * Reads and writes IEEE 754 float and double bit patterns stored little-endian, least significant
 * byte first, at an offset in a byte array, with width and date handling inherited from
 * AbstractEFConverter. Serialisation puts a marker int before the default fields, and readObject
 * uses that marker to decide whether to rebuild the date formatter.
 */
package com.zalmeto.eda.component.pdm.converters;

import java.text.SimpleDateFormat;

public class LEFConverter extends AbstractEFConverter {

	private static final long serialVersionUID = 0;
	private static final String NAME = "Little Endian Floating Point";
	/**
	 * Read only in readObject, where a non-empty value is turned into dateFormatter.
	 */
	private String dateFormat = null;


        /**
         * Default constructor
         */
	private LEFConverter() {
		// Protect against instantiation through inappropriate constructor usage.
	}

	public LEFConverter(final String width, final SimpleDateFormat dateFormatter) {
		super( width, dateFormatter );
	}

	/**
	 * Needs four bytes from offset; for example, bytes 00 00 80 3F give bits 0x3F800000, which is
	 * 1.0f.
	 */
	public float makeFloat(final byte[] bytes, final int offset) {
			int fValue;
			fValue = bytes[offset] & 0xFF;//LSB
			fValue |= ( bytes[offset + 1] & 0xFF ) << 8;
			fValue |= ( bytes[offset + 2] & 0xFF ) << 16;
			fValue |= ( bytes[offset + 3] & 0xFF ) << 24;

			return Float.intBitsToFloat( fValue );
	}

	public double makeDouble(final byte[] bytes, final int offset) {

			long dValue;
			dValue = bytes[offset] & 0xFF;//LSB
			dValue |= ( bytes[offset + 1] & 0xFF ) << 8;
			dValue |= ( bytes[offset + 2] & 0xFF ) << 16;
			// From this byte on the mask is a long, so the shift runs in 64 bits; an int shifted
			// by 24 could set bit 31 and sign-extend into the upper half when widened.
			dValue |= ( bytes[offset + 3] & 0xFFL ) << 24;
			dValue |= ( bytes[offset + 4] & 0xFFL ) << 32;
			dValue |= ( bytes[offset + 5] & 0xFFL ) << 40;
			dValue |= ( bytes[offset + 6] & 0xFFL ) << 48;
			dValue |= ( bytes[offset + 7] & 0xFFL ) << 56;

			return Double.longBitsToDouble( dValue );
	}

	/**
	 * Reverse of makeFloat's byte order: bits 0x3F800000 are written as 00 00 80 3F.
	 */
	public void populateByteArrayFloat( final byte[] bytes, final int offset, int fValue ) {

			bytes[offset] = (byte) ( fValue & 0xFF );//LSB
			bytes[offset + 1] = (byte) ( ( fValue >> 8 ) & 0xFF );
			bytes[offset + 2] = (byte) ( ( fValue >> 16 ) & 0xFF );
			bytes[offset + 3] = (byte) ( ( fValue >> 24 ) & 0xFF );
	}

	public void populateByteArrayDouble( final byte[] bytes, final int offset, final long dValue ) {

			bytes[offset] = (byte) ( dValue & 0xFF );//LSB
			bytes[offset + 1] = (byte) ( ( dValue >> 8 ) & 0xFF );
			bytes[offset + 2] = (byte) ( ( dValue >> 16 ) & 0xFF );
			bytes[offset + 3] = (byte) ( ( dValue >> 24 ) & 0xFF );
			bytes[offset + 4] = (byte) ( ( dValue >> 32 ) & 0xFF );
			bytes[offset + 5] = (byte) ( ( dValue >> 40 ) & 0xFF );
			bytes[offset + 6] = (byte) ( ( dValue >> 48 ) & 0xFF );
			bytes[offset + 7] = (byte) ( ( dValue >> 56 ) & 0xFF );
	}

        @Override
	protected String getConverterName(){
		return NAME;
	}

	//required for backwards compatability during serialisation
	@SuppressWarnings("unused")
	private void writeObject(final java.io.ObjectOutputStream outs) throws java.io.IOException {
		outs.writeInt(1);//use this when writing
		outs.defaultWriteObject();
	}
	@SuppressWarnings("unused")
	private void readObject(final java.io.ObjectInputStream ins) throws java.io.IOException, ClassNotFoundException {
		final int marker = ins.readInt();
		ins.defaultReadObject();
		// The formatter is rebuilt only for a stream with marker 0 and a non-empty dateFormat;
		// writeObject here writes 1, so its own output keeps the deserialised dateFormatter.
		if ( marker == 0 && (this.dateFormat != null) && (this.dateFormat.length()>0) ){
			this.dateFormatter = DateFormatFactory.makeDateFormatter(this.fixDateFormat(dateFormat));
			this.dateFormatter.setLenient(false);
		}
	}

}  // End class
