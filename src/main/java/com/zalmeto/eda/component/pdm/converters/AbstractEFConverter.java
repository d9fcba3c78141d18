package com.zalmeto.eda.component.pdm.converters;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.utils.ByteArrayViewer;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ISMValueFactory;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;

import org.apache.commons.lang3.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.TimeZone;

/**
 * This is an abstract base class intended as a superclass for 32/64-bit floating point Converter classes. 
 * Extension of this class provides some useful common functionality.
 *
 */
public abstract class AbstractEFConverter extends AbstractConverter
{
   /**
    * Handles 4-byte float and 8-byte double fields only. Subclasses decide the byte order through
    * the make and populate methods.
    */
   private static final long serialVersionUID = -5460392021743089036L;
   /**
    * <p>IDD property name for the "Date Format".</p>
    *
    * <p>The value for this member is set to <code>"Date Format"</code>.</p>
    */
   private static final String DATE_FORMAT = "Date Format";

   /**
    * Construct this converter without a date formatter.
    */
   public AbstractEFConverter()
   {
      // With no formatter, every value is treated as a number.
      super( null );
   }

   /**
    * Construct this converter with the given date formatter.
    * @param length the field width (not used)
    * @param formatter the SimpleDateFormat to use, or <code>null</code>
    */
   public AbstractEFConverter( String length, SimpleDateFormat formatter )
   {
      // The length argument is ignored. The width comes from the length passed to each call, and
      // only 4 or 8 is accepted.
      super( formatter );
   }
   
   /** {@inheritDoc}
    * 
    */
   public boolean isNull( byte[] inBytes, int offset, int length ) throws ConversionException
   {
      if ( dateFormatter != null )
      {
         // Only a field made entirely of zero bytes counts as null, and only for date fields. A
         // zero-length field also counts as null, since 0 == 0. Numeric fields are never null, so
         // all-zero bytes read as 0.0.
         int nullCount = 0;
         for ( int i = offset; i < offset + length; i++ )
         {
            if ( inBytes[ i ] == 0 )
            {
               nullCount++;
            }
         }

         return nullCount == length;
      }

      return false;
   }
   
   /** {@inheritDoc} */
   public boolean isValid( byte[] inBytes, int offset, int length )
   {
      // check size of input first
      boolean validValue = true;
      
      double value;
      // Any width other than 4 or 8 is invalid before the content is examined.
      if ( length == 4 )
      {
         value = makeFloat( inBytes, offset );
      }
      else if ( length == 8 )
      {
         value = makeDouble( inBytes, offset );
      }
      else
      {
         return false;
      }
      
      if ( dateFormatter != null )
      {
         // A date is stored as the integer part of the float; the cast truncates toward zero. For
         // example, 1234.9 is checked as "1234".
         String s = Long.toString( (long)value );
         try
         {
            // Reading the pattern and parsing share one lock, because the formatter may be used by
            // other threads.
            synchronized ( dateFormatter )
            {
               // This is the same zero padding that parseDate applies, so isValid and convert
               // agree on short values.
               s = StringUtils.leftPad( s, dateFormatter.toPattern().length(), '0' );
               dateFormatter.parse( s );
            }
         }
         catch ( ParseException pe )
         {
            // value is not valid date
            validValue = false;
         }
      }
      
      return validValue;
   }
   
   /** {@inheritDoc} */
   public ISMValue convert( byte[] inBytes, int offset, int length, ISMValueFactory factory )
         throws ConversionException
   {
      double value;
      if ( length == 4 )
      {
         value = makeFloat( inBytes, offset );
      }
      else if ( length == 8 )
      {
         value = makeDouble( inBytes, offset );
      }
      else
      {
         String svalue = new String( inBytes, offset, length );
         String hex = ByteArrayViewer.toHexString( inBytes, offset, length );
         
         throw new ConversionException( "CX0018", Arrays.asList( new String [] {
            getConverterName(), svalue, hex } ) );
      }
      if ( dateFormatter != null )
      {
         // The long cast gives the same truncated text that isValid checks.
         String s = Long.toString( (long)value );
         try
         {
            return parseDate( s, dateFormatter, getConverterName(), factory );
         }
         catch ( ConversionException ce )
         {
            String hex = ByteArrayViewer.toHexString( inBytes, offset, length );
            // The message arguments are replaced with the truncated number text and the raw bytes'
            // hex, rather than the padded date text.
            ce.setFormatStrings( Arrays.asList( new String [] { getConverterName(), s, hex } ) );
            throw ce;
         }
      }
      try
      {
         // Non-date values are passed on as the decoded double.
         return factory.makeNumber( value );
      }
      catch ( ValueException ve )
      {
         AExceptionManager.instance().logError( ve );
         String svalue = new String( inBytes, offset, length );
         String hex = ByteArrayViewer.toHexString( inBytes, offset, length );
         throw new ConversionException( "CX0018", Arrays.asList( new String [] { 
            getConverterName(), svalue, hex} ) );
      }
   }
   
   /** {@inheritDoc}
    */
   public void convert( ISMValue v, byte[] outBytes, int offset, int length,
                  long precisionMultiplier, ISMValueFactory factory )  throws ConversionException
   {
      double value;
      if ( dateFormatter != null )
      {
         synchronized ( dateFormatter )
         {
            dateFormatter.setTimeZone( TimeZone.getDefault() );
            // The formatted date is read back as a number, so the pattern must produce only
            // digits; otherwise NumberFormatException escapes.
            value = Double.parseDouble( dateFormatter.format( v.getValueAsDate() ) );
         }
      }
      else
      {
         Double d = null;
         try
         {
            // A ValueException is treated as having no number. Null, NaN and infinite values are
            // all rejected before anything is written.
            d = factory.convertNumber( v );
         }
         catch ( ValueException ex )
         {
            d = null;
         }
         
         if ( d == null || d.isNaN() || d.isInfinite() )
         {
            AExceptionManager.instance().logError( new ConversionException( "VL0010" ) );
            throw new ConversionException( "CX0019", Arrays.asList( new String [] { 
               getConverterName(), v.getValueAsString() } ) );
         }
         value = d;
      }
      if ( length == 4 )
      {
         // Narrowing to float keeps about 24 bits of mantissa, so integers above 16777216 may not
         // be stored exactly.
         int fValue = Float.floatToIntBits( (float)value );
         populateByteArrayFloat( outBytes, offset, fValue );
      }
      else if ( length == 8 )
      {
         // The output bytes are left untouched until the width has been checked.
         long dValue = Double.doubleToLongBits( value );
         populateByteArrayDouble( outBytes, offset, dValue );
      }
      else
      {
         throw new ConversionException( "CX0019", Arrays.asList( new String [] { 
            getConverterName(), v.getValueAsString() } ) );
      }
   }
   
   /**
    * Generates a byte array created by the Float and assigns it to the output bytes.
    *
    * @param outBytes byte[] denoting the output buffer.
    * @param offset <code>int</code> denoting the start position in the output buffer to write the bytes.
    * @param value int denoting the float bits to write to the outBytes array.
    */
   public abstract void populateByteArrayFloat( byte[] outBytes, int offset, int value );
   
   /**
    * Generates a byte array created by the Double and assigns it to the output bytes.
    *
    * @param outBytes byte[] denoting the output buffer.
    * @param offset <code>int</code> denoting the start position in the output buffer to write the bytes.
    * @param value long denoting the double bits to write to the outBytes array.
    */
   public abstract void populateByteArrayDouble( byte[] outBytes, int offset, long value );
   
   /**
    * {@inheritDoc}
    */
   public void setProperty( String propertyName, Object value )
   {
      // Other property names, and a null or empty format, leave the current formatter as it is. A
      // new formatter is set to strict, non-lenient parsing.
      if ( DATE_FORMAT.equals( propertyName ) && value != null &&
            value.toString().length() > 0 )
      {
         dateFormatter = DateFormatFactory.makeDateFormatter( fixDateFormat( value.toString() ) );
         this.dateFormatter.setLenient( false );
      }
   }
   
   /** {@inheritDoc}
    */
   public Object getProperty( String propertyName )
   {
      // Date Format returns the pattern, or null when there is no formatter. Any other name
      // returns an empty string rather than null.
      if ( dateFormatter != null && DATE_FORMAT.equals( propertyName ) )
      {
         return dateFormatter.toPattern();
      }
      else if ( dateFormatter == null && DATE_FORMAT.equals( propertyName ) )
      {
         return null;
      }
      else
      {
         return "";
      }
   }
   
   /**
    * <p>Generate a float from the supplied byte array.</p>
    *
    * <p>The algorithm to generate a float is dependent on the endianess of the underlying platform. The byte array is
    * supplied, along with an offset from the array start.</p>
    *
    * @param inBytes byte[] denoting the buffer that holds the bytes that need to be processed.
    * @param offset <code>int</code> denoting the offset in the buffer to start processing.
    * @return float <p>denoting the value generated from the bytes in the buffer.</p>
    */
   public abstract float makeFloat( byte[] inBytes, int offset );

   /**
    * Generate an double from the supplied byte array.<p>
    *
    * The algorithm to generate an double is dependent on the endianess of the underlying platform. The byte array
    * is supplied, along with an offset from the array start.
    *
    * @param inBytes byte[] denoting the buffer that holds the bytes that need to be processed.
    * @param offset <code>int</code> denoting the offset in the buffer to start processing.
    * @return double denoting the value generated from the bytes in the buffer.
    */
   public abstract double makeDouble( byte[] inBytes, int offset );

}
