/*
 * Forwards every conversion, null and validity check, and the converter name to an EZDUConverter
 * helper built from a decimal-place count, a date formatter and code page "Cp285". Each
 * constructor sets numDPs and the divisor, then builds the helper. The helper is transient, so
 * serialisation writes an int marker before the default fields. readObject reads that marker back
 * in the same order, restores the fields, picks a formatter, and rebuilds the helper so the
 * forwarding methods work again.
 */
package com.zalmeto.eda.component.pdm.converters;

import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ISMValueFactory;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.StringTokenizer;

/**
 * Implementation of the ZDU data type converter.
 */
public class ZDUConverter extends CEConverter 
{
	/**
	 * Holds 10 to the power numDPs, for example 2 places gives 100; it stays 1 when the
	 * decimal-place string has no token.
	 */
	protected long decimalPlaceDivisor = 1;
	protected int numDPs = 0;
	private static final long serialVersionUID = 1;
	/**
	 * Not serialised; readObject recreates it, because every public method dereferences it.
	 */
	private transient EZDUConverter support;
	
	
	public ZDUConverter(String dp, SimpleDateFormat df) throws UnsupportedEncodingException
	{
		super(df);
		
		// Only the first whitespace-separated token is used, so "2 extra" gives 2 places. A
		// non-numeric token makes parseInt throw NumberFormatException.
		StringTokenizer st = new StringTokenizer(dp);
		if (st.hasMoreTokens())
		{
			String number = st.nextToken();
			numDPs = Integer.parseInt(number);
			decimalPlaceDivisor = convertToDivisor(numDPs);
		}
		// An empty or blank dp string leaves numDPs at 0, so the helper is built for whole
		// numbers.
		support = new EZDUConverter(numDPs, df);
		support.setCodePage("Cp285");
	}
	
	public ZDUConverter(int numberOfDecimalPlaces, SimpleDateFormat df) 
									throws UnsupportedEncodingException
	{
		super(df);
		
		this.numDPs = numberOfDecimalPlaces;
		this.decimalPlaceDivisor = convertToDivisor(numberOfDecimalPlaces);
		support = new EZDUConverter(numDPs, df);
		support.setCodePage("Cp285");
	}
	

	public ISMValue convert(byte in_bytes[], int offset, int length, 
	                        ISMValueFactory vf) throws ConversionException
	{
		return support.convert(in_bytes, offset, length, vf);
	}


	public void convert(ISMValue v, byte in_bytes[], int offset, int length, 
	                    long override_scale, ISMValueFactory vf) throws ConversionException
	{
		support.convert(v, in_bytes, offset, length, override_scale, vf);
	}
	

	/**
	 * Multiplies by ten once per place, so 3 gives 1000 and zero or a negative count gives 1.
	 * Above 18 places the long product overflows and wraps.
	 */
	protected long convertToDivisor(int numberOfDecimalsPlaces)
	{
		long decimalPlaceDivisor = 1;
		while (numberOfDecimalsPlaces > 0)
		{
			decimalPlaceDivisor *= 10;
			numberOfDecimalsPlaces--;
		}
		return decimalPlaceDivisor;		
	}


	public boolean isNull(byte inBytes[], int offset, int length) throws ConversionException
	{
		return support.isNull(inBytes, offset, length);
	}
	
	public boolean isValid(byte inBytes[], int offset, int length)
	{
		return support.isValid(inBytes, offset, length);
	}
	
	protected String getConverterName(){ return support.getConverterName(); }
	
    // Writes a format marker ahead of the default serialised fields
    private void writeObject( ObjectOutputStream outs )
                                              throws IOException
    {
      outs.writeInt(1);
        outs.defaultWriteObject();
    }
    

    // For backward compatibility needs to re-create transient "support" object.
    private void readObject( ObjectInputStream ins )
                                             throws IOException,
                                                    ClassNotFoundException
    {
    	// The marker must be read before defaultReadObject, mirroring the order writeObject uses.
    	int format = ins.readInt();
        ins.defaultReadObject();

        // dateFormatter and dateFormat are not declared here, so they come from the superclass and
        // have just been restored by defaultReadObject.
        SimpleDateFormat df = dateFormatter;
        // Only marker 0 streams rebuild a formatter from dateFormat. Every other marker keeps the
        // dateFormatter read from the stream.
        if ( (format == 0) &&
             (dateFormat != null) &&
             (dateFormat.length()>0) )
        {
          try
          {
            // Any failure to build the formatter leaves df as read rather than failing
            // deserialisation.
            df = DateFormatFactory.makeDateFormatter( dateFormat );
          }
          catch( Exception e )
          {
          }
        }
        
        // Uses the deserialised numDPs. Without this rebuild, any forwarded call after
        // deserialisation would hit a null helper.
        support = new EZDUConverter(numDPs, df);
        support.setCodePage("Cp285");
    }
}
