package com.zalmeto.eda.component.pdm.converters;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.utils.ByteArrayViewer;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ISMValueFactory;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * A convenience base class for DN converter functionality.
 *
 */
abstract class AbstractDisplayNumericConverter extends TEXTConverter
{
   /**
    * Converter name
    */
   private static final String NAME = "Abstract Display Numeric";
   
   /**
    * <p>decimalPlaceDivisor used for shifting the decimal places</p>
    */ 
   protected long decimalPlaceDivisor = 1;

   /**
    * <p>numDPs member is used to temporarily store the number of decimal places.<p>
    */ 
   protected int numDPs = 0;

   /**
    * <p>serialVersionUID for the serialization, instructing the JVM to just use the
    * <code>serialversionUID 1L</code></p>
    */
   private static final long serialVersionUID = 1L;
   
   /**
    * Construct the converter with a numeric number of decimal places
    * @param numberOfDecimalPlaces int containing the number of decimal places
    * @param codeset the codeset to use to convert characters
    * @param dateFormat the DateFormat to use when there are date formats
    */
   public AbstractDisplayNumericConverter( int numberOfDecimalPlaces, String codeset, SimpleDateFormat dateFormat )
   {
      super( codeset, dateFormat );
      
      numDPs = numberOfDecimalPlaces;
      // The divisor is kept as 10^numDPs. For example, 2 places gives 100.
      this.decimalPlaceDivisor = convertToDivisor( numberOfDecimalPlaces );
   }

   /**
    * A convenience constructor
    * @param numberOfDecimalPlaces String containing the number of decimal places
    * @param codeset the codeset to use to convert characters
    * @param dateFormat the SimpleDateFormat to use when parsing and formatting dates
    */
   public AbstractDisplayNumericConverter( String numberOfDecimalPlaces, String codeset, SimpleDateFormat dateFormat )
   {
      super( codeset, dateFormat );
      // Only the first whitespace-separated token is used. A blank string leaves numDPs at 0 and
      // the divisor at 1. A non-numeric token throws NumberFormatException.
      StringTokenizer tozo = new StringTokenizer( numberOfDecimalPlaces );
      if ( tozo.hasMoreTokens() )
      {
         String val = tozo.nextToken();            
         this.numDPs = Integer.parseInt( val );
         this.decimalPlaceDivisor = convertToDivisor( this.numDPs );
      }
   }

   /**
    * {@inheritDoc}
    */
   public boolean isNull( byte[] inBytes, int offset, int length )
         throws ConversionException
   {
      boolean isNull = false;
      
      // With a date formatter, a field of only spaces counts as null. Without one, only a
      // zero-length field does, so blanks in a numeric field are not null.
      char[] charArray = converter.convertBytesToChars( inBytes, offset, length );
      
      if ( dateFormatter != null )
      {
         String convertedBytes = new String( charArray );
         if ( convertedBytes.trim().length() == 0 )
         {
            isNull = true;
         }
      }
      else
      {
         if ( charArray.length == 0 )
         {
            isNull = true;
         }
      }
      
      return isNull;
   }

   /**
    * {@inheritDoc}
    */
   public ISMValue convert( byte[] inBytes, int offset, int length, ISMValueFactory factory ) throws ConversionException
   {
      try
      {
         if ( dateFormatter != null )
         {
            char[] cs = converter.convertBytesToChars( inBytes, offset, length );
            String result = new String( cs );
            // remove the precision bytes
            // Note: this may not work with multibyte characters
            if ( numDPs > 0 )
            {
               // Date fields carry numDPs trailing characters that are not part of the date. With
               // 2 places, a 10-character field has its first 8 characters parsed.
               result = result.substring( 0, result.length() - numDPs );
            }
            return AbstractConverter.parseDate( result, dateFormatter, getConverterName(), factory );
         }
         else
         {
            ISMValue val = super.convert( inBytes, offset, length, factory );
            // The digits are read as a whole number and scaled by the divisor. For example, digits
            // 12345 with 2 places go in with divisor 100.
            return factory.makeNumber( val.getValueAsLong(), this.decimalPlaceDivisor, numDPs );
         }
      }
      catch ( ValueException ve )
      {
         String value = new String( inBytes, offset, length );
         
         // Replace the first message argument with the raw field text
         ve.getFormatStrings().set( 0, value );
         AExceptionManager.instance().logError( ve );
         
         String hex = ByteArrayViewer.toHexString( inBytes, offset, length );
         
         throw new ConversionException( "CX0018", Arrays.asList( new String [] { 
            NAME, value, hex } ) );
      }
   }
   
   /**
    * {@inheritDoc}
    */
   public void convert( ISMValue v, byte[] outBytes, int offset, int len,
                  long precisionMultiplier, ISMValueFactory factory ) throws ConversionException
   {
      int length = len;
      long value;
      if ( dateFormatter != null )
      {
         // The time zone is set and the date formatted under the formatter's lock, as in
         // parseDate.
         synchronized ( dateFormatter )
         {
            dateFormatter.setTimeZone( TimeZone.getDefault() );
            String dateString = dateFormatter.format( v.getValueAsDate() );
            // The date pattern must produce only digits; otherwise NumberFormatException escapes
            // this method.
            value = Long.parseLong( dateString, 10 ) * this.decimalPlaceDivisor;
         }
      }
      else
      {
         try
         {   
            // This multiplies by the divisor and rounds to a whole number. For example, 123.45
            // with 2 places becomes 12345.
            value = AbstractConverter.scaleNumber( v, this.decimalPlaceDivisor, numDPs, getConverterName(), factory );
         }
         catch ( ValueException ve )
         {
            AExceptionManager.instance().logError( ve );
            throw new ConversionException( "CX0019", Arrays.asList( new String [] { NAME, v.getValueAsString() } ) );
         }
      }
      
      if ( value > Long.MAX_VALUE )
      {
         throw new ConversionException( "CX0020", Arrays.asList( new Object [] { NAME, v.getValueAsString() } ) );
      }
      
      long dValue = value;

      // length now marks the exclusive end of the field, and digits are written right to left from
      // there.
      length += offset;
      
      // Values below 1, including 0, write no digits and leave the whole field for zero padding.
      // Signed subclasses pass the magnitude only. For example, 345 into 5 bytes becomes "00345".
      while ( dValue >= 1 && --length >= offset )
      {
         outBytes[ length ] = (byte)(zero + ( dValue % 10 ) );
         dValue /= 10;
      }
      
      // Digits left over mean the value needs more bytes than the field has. For example, 123456
      // into 5 bytes fails here after the low 5 digits have already been written to outBytes.
      if ( dValue >= 1 )
      {
         throw new ConversionException( "CX0020", Arrays.asList( new Object [] { NAME, v.getValueAsString() } ) );
      }
      // length points at the slot left of the last digit written, so only the leading positions
      // are filled with zeros.
      while ( --length >= offset )
      {
         // pad with zeroes
         outBytes[ length ] = zero;
      }
   }

   /**
    * {@inheritDoc}
    */
   public void setProperty( String propertyName, Object value ) throws ConverterNotSupportedException
   {
      super.setProperty( propertyName, value );
      // numDPs and the divisor are updated together so that reads and writes use the same scale.
      if ( "Decimal Places".equals( propertyName ) )
      {
         this.numDPs = Integer.parseInt( value.toString() );
         this.decimalPlaceDivisor = convertToDivisor( this.numDPs );
      }
   }

   /**
    * {@inheritDoc}
    */
   public Object getProperty( String propertyName )
   {
      Object propertyValue = super.getProperty( propertyName );
      // A value held by the superclass takes precedence. Decimal Places is only answered here when
      // the superclass returns null.
      if ( propertyValue == null && "Decimal Places".equals( propertyName ) )
      {
         propertyValue = Integer.toString( numDPs );
      }
      return propertyValue;
   }
   
   /**
    * Convert an integer number of decimal places into a power of ten value.
    * @param numberOfDecimalsPlaces the number of decimalplaces
    * @return long containing the divisor for the decimal place
    */
   public long convertToDivisor( int numberOfDecimalsPlaces )
   {
      // For example, 3 gives 1000, and 0 or any negative count gives 1. Counts above 18 overflow a
      // long; scaleNumber rejects them when writing.
      long decimalPlaceDivisor = 1;
      while ( numberOfDecimalsPlaces > 0)
      {
          decimalPlaceDivisor = 10  * decimalPlaceDivisor;
          numberOfDecimalsPlaces--;
      }
      return decimalPlaceDivisor;
   }
   
   /**
    * {@inheritDoc}
    */
   public boolean isValid( byte[] buffer, int offset, int length )
   {
      char[] charArray = converter.convertBytesToChars( buffer, offset, length );
      
      if ( dateFormatter == null )
      {
         // if parse fails, value is not valid
         try
         {
            // The whole field must parse as a long, so embedded spaces, a decimal point or an
            // empty field make it invalid.
            Long.parseLong( new String( charArray ) );
         }
         catch ( NumberFormatException nfe )
         {
            return false;
         }
      }
      else
      {
         try
         {
            // Unlike parseDate, no zero padding is applied here and the time zone is not reset
            // before parsing.
            synchronized ( dateFormatter )
            {
               // if parse fails, value is not valid
               dateFormatter.parse( new String( charArray ) );
            }
         }
         catch ( ParseException nfe )
         {
            return false;
         }
      }
      
      return true;
   }
   
   /**
    * Convenience method to return the converter name.
    * @return String containing the converter name
    */
   protected abstract String getConverterName();
   
   /**
    * A convenience method to reduce duplication
    * @param val the ISMValue to negate
    * @param negative true if the value is to be regarded as negative
    * @param bytes the byte array to extract information from
    * @param offset the offset in the array of the start of the field
    * @param length the length of the field in bytes
    * @return ISMValue containing the negated value
    * @throws ConversionException if there are any problems
    */
   protected ISMValue negateSMValue( ISMValue val, boolean negative, byte[] bytes,
      int offset, int length ) throws ConversionException
   {
      try
      {
         if ( dateFormatter != null )
         {
            // Dates carry no sign, so the negative flag is ignored for them.
            return val;
         }
         else
         {
            return negative ? val.negate(): val;
         }
      }
      catch ( ValueException ve )
      {
         String value = new String( bytes, offset, length );
         // Replace the first message argument with the raw field text
         ve.getFormatStrings().set( 0, value );
         AExceptionManager.instance().logError( ve );
         String hex = ByteArrayViewer.toHexString( bytes, offset, length );
         throw new ConversionException( "CX0018", Arrays.asList( new String [] { 
            getConverterName(), value, hex } ) );
      }
   }

   /**
    * Write object for serialization
    * @param outs the output stream to serialize to
    * @throws IOException if there is a problem writing the object out
    */
   private void writeObject( ObjectOutputStream outs )
      throws IOException
   {
      // A leading int is written before the default fields, matching readObject below.
      outs.writeInt( 0 );
      outs.defaultWriteObject();
   }

   /**
    * Read a serialized object
    * @param ins the inputstream to read from
    * @throws IOException if there are problems reading
    * @throws ClassNotFoundException if there are problems resolving the class
    */
   private void readObject( ObjectInputStream ins )
      throws IOException, ClassNotFoundException
   {
      ins.readInt();
      ins.defaultReadObject();
   }
}
