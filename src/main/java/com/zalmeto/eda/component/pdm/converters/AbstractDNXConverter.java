package com.zalmeto.eda.component.pdm.converters;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.utils.ByteArrayViewer;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ISMValueFactory;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Arrays;

/**
 * Base for signed display-numeric fields with one sign byte. Subclasses place the sign byte with
 * getSignOffset and the length - 1 digit bytes with getDecimalOffset. The sign byte must be plus
 * or minus.
 */
public abstract class AbstractDNXConverter extends AbstractDisplayNumericConverter
{
   /**
    * <p>serialVersionUID for the serialization, instructing the JVM to just use the 
    * <code>serialversionUID 8109482344555189133L</code></p>
    */
   private static final long serialVersionUID = 8109482344555189133L;
   
   public AbstractDNXConverter(String numberOfDecimalPlaces, String code, SimpleDateFormat formater) throws UnsupportedEncodingException
   {
      super(numberOfDecimalPlaces, code, formater );
   }

   public AbstractDNXConverter(int numberOfDecimalsPlaces, String code, SimpleDateFormat formater) throws UnsupportedEncodingException
   {
      super( numberOfDecimalsPlaces, code, formater );
   }
   
   /** 
    * {@inheritDoc}
    */
   public ISMValue convert( byte[] inBytes, int offset, int length, ISMValueFactory factory )
         throws ConversionException
   {
      try
      {
         boolean negative = false;
         // The sign is checked before the digits are read. Any byte other than minus or plus
         // rejects the field.
         byte b = this.getSign( inBytes, offset, length );
         if ( b == minus )
         {
            // number is negative
            negative = true;
         }
         else if ( b != plus )
         {
            throw new ConversionException( "CX0021", Arrays.asList( new Object [] { getConverterName() } ) );
         }
         // The superclass sees only the length - 1 digit bytes, so it never reads the sign byte.
         ISMValue val = super.convert( inBytes, getDecimalOffset( offset, length ), length - 1, factory );
         // A sign read from a date field is ignored; negateSMValue returns dates unchanged.
         return negateSMValue(  val, negative, inBytes, offset, length );
      }
      catch ( ConversionException ce )
      {
         // Every failure, including a bad sign, is logged and then reported as CX0018 with the raw
         // field text and its hex.
         AExceptionManager.instance().logError( ce );
         String value = new String( inBytes, offset, length );
         String hex = ByteArrayViewer.toHexString( inBytes, offset, length );
         throw new ConversionException( "CX0018", Arrays.asList( new String [] { 
            getConverterName(), value, hex } ) );
      }
   }
   
   /**
    * {@inheritDoc}
    */
   public void convert( ISMValue v, byte[] outBytes, int offset, int length,
            long precisionMultiplier, ISMValueFactory factory) throws ConversionException
   {
      try
      {
         boolean negative = false;
         // Dates are never negated, so they are always written with the plus sign.
         if ( !v.isDate() )
         {
            if ( v.lessThan( factory.getZero() ) )
            {
               negative = true;
               // Only the magnitude is passed to the superclass, which writes digits alone. The
               // sign is stored separately.
               v = v.negate();
            }
         }
         
         super.convert( v, outBytes, getDecimalOffset( offset, length ), length - 1,
            precisionMultiplier, factory );
         // The sign byte lies outside the length - 1 range the superclass wrote, so it is set last
         // without clashing.
         setSign( outBytes, offset, length, negative ? minus : plus );
      }
      catch ( ConversionException ce )
      {
         AExceptionManager.instance().logError( ce );
         throw new ConversionException( "CX0019", Arrays.asList( new Object [] { 
            getConverterName(), v.getValueAsString() } ) );
      }
      catch ( ValueException ve )
      {
         AExceptionManager.instance().logError( ve );
         throw new ConversionException( "CX0019", Arrays.asList( new String [] { 
            getConverterName(), v.getValueAsString() } ) );
      }
   }
   
   /**
    * {@inheritDoc}
    */
   public boolean isValid( byte[] inBytes, int offset, int length )
   {
      boolean validValue = true;
      byte b = this.getSign( inBytes, offset, length );
      // A field whose sign is valid must still have digits that parse as a long. A 1-byte field
      // leaves an empty digit string, which fails to parse.
      if ( b == minus || b == plus )
      {
         // convert buffer to chars with total number of length minus sign offset
         char[] charArray = converter.convertBytesToChars( inBytes, getDecimalOffset( offset, length ), 
            length - 1 );
         try
         {
            // if parse fails, value is not valid
            Long.parseLong( new String( charArray ) );
         }
         catch ( NumberFormatException nfe )
         {
            validValue = false;
         }
      }
      else
      {
         // must be minus or plus for DNX
         validValue = false;
      }
      return validValue;
   }
   
   /**
    * Retrieve the sign value from the current position
    * @param inBytes the buffer containing the field
    * @param offset the offset in the buffer of the field
    * @param length the length of the field
    * @return the sign byte (ASCII form)
    */
   public byte getSign( byte[] inBytes, int offset, int length )
   {
      // The sign position depends entirely on the subclass's getSignOffset.
      return inBytes[ getSignOffset( offset, length ) ];
   }
   
   /**
    * Set a sign value at the current position
    * @param inBytes the buffer containing the byte array to set
    * @param offset the offset in the buffer of the field
    * @param length the length of the field
    * @param sign the sign byte to set (ASCII form)
    */
   public void setSign( byte[] inBytes, int offset, int length, byte sign )
   {
      inBytes[ getSignOffset( offset, length ) ] = sign;
   }
   
   /**
    * Retrieve the offset of the sign byte relative to the specified offset
    * @param offset the offset from calling code
    * @param length the length in bytes of the field (including the sign)
    * @return int containing the offset value
    */
   public abstract int getSignOffset( int offset, int length );
   
   /**
    * Retrieve the offset of the decimal bytes minus the sign byte relative to the specified offset
    * @param offset the offset from calling code
    * @param length the length in bytes of the field (including the sign)
    * @return int containing the offset value
    */
   public abstract int getDecimalOffset( int offset, int length );
}
