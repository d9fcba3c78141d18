/*
 * Handles PC floating-point fields by forwarding null checks, validation, conversion in both
 * directions, properties and the converter name to a little-endian floating-point converter built
 * from the width and date formatter. That delegate is transient, so only this object's own
 * dateFormatter and dateFormat are serialised, and readObject builds a new delegate from them.
 * setProperty copies the delegate's formatter back here to keep the two in step.
 */
package com.zalmeto.eda.component.pdm.converters;

import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ISMValueFactory;

import java.text.SimpleDateFormat;

public class PCFConverter extends  AbstractConverter {

	private static final long serialVersionUID = 1;
	private String dateFormat = null;
	
	/**
	 * Rebuilt in readObject from dateFormatter alone, with an empty width string.
	 */
	private transient LEFConverter support;
	
	private PCFConverter(){
		// No formatter is given, so the delegate gets whatever dateFormatter the superclass holds
		// after super(null).
		super(null);
		this.support = new LEFConverter("", dateFormatter);
	}

	public PCFConverter(final String width, final SimpleDateFormat dateFormatter) {
		super(dateFormatter);
		this.support = new LEFConverter(width, dateFormatter);
	}


        @Override
        public boolean isNull(byte[] inBytes, int offset, int length) throws ConversionException
        {
          return this.support.isNull(inBytes, offset, length);
        }


        @Override
        public boolean isValid(byte[] bytes, int offset, int length)
        {
          return this.support.isValid(bytes, offset, length);
        }
	
        @Override
        public ISMValue convert(final byte[] inBytes, final int offset, final int length, final ISMValueFactory factory) throws ConversionException{
          return this.support.convert(inBytes, offset, length, factory);
        }
	
        @Override
        public void convert(final ISMValue v, byte[] outBytes, final int offset, final int length, final long precisionMultiplier, final ISMValueFactory factory) throws ConversionException{
          support.convert(v, outBytes, offset, length, precisionMultiplier, factory);
        }

        @Override
        public void setProperty(String propertyName, Object value){
          this.support.setProperty(propertyName, value);
          this.dateFormatter = this.support.dateFormatter;// kept here too, as readObject rebuilds support from it
        }

        @Override
        public Object getProperty(String propertyName){
          return this.support.getProperty(propertyName);
        }

        @Override
	protected String getConverterName(){
		// Returns the delegate's name, so this converter reports itself under the little-endian
		// floating-point name.
		return this.support.getConverterName();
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
		// Only a marker of 0 with a non-empty dateFormat rebuilds the formatter; this class's
		// writeObject writes 1, so its own streams keep the deserialised formatter.
		if ( (marker == 0) && (dateFormat != null) && (dateFormat.length()>0) ){
			this.dateFormatter = DateFormatFactory.makeDateFormatter(this.fixDateFormat(this.dateFormat));
			this.dateFormatter.setLenient(false);
		}
		
		// support is transient and has to be recreated
		this.support = new LEFConverter("", this.dateFormatter);
	}

}  // End class
