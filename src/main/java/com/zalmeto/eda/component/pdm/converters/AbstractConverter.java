package com.zalmeto.eda.component.pdm.converters;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.utils.ByteArrayViewer;
import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ISMValueFactory;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.common.values.ValueExceptionHelper;

import org.apache.commons.lang3.StringUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

/**
 * This is an abstract base class intended as a superclass for Converter classes. Extension of this class provides some
 * useful common functionality.
 *
 */
public abstract class AbstractConverter extends IConverter
{
   /** Serial version UID */
   private static final long serialVersionUID = 1L;

   /**
    * Unknown text string
    */
   protected static final String UNKNOWN = "<unknown>";
   
   /**
    * <p>DateFormat used to represent dates in text form.</p>
    *
    * <p>The default value for this member is set to <code>null</code>.</p>
    */
   protected SimpleDateFormat dateFormatter = null;


   /**
    * Construct this converter with the given date formatter.
    * @param formatter the SimpleDateFormat to use, or <code>null</code>
    */
   protected AbstractConverter( SimpleDateFormat formatter )
   {
      // The formatter may be null, meaning the converter handles numbers only. Subclasses test
      // dateFormatter for null to choose between date and numeric handling.
      super();
      dateFormatter = formatter;
   }

   /**
    * <p>Updates the output buffer, <code>outBytes</code>, with the given input buffer, <code>inBytes</code>.</p>
    *
    * <p>This method uses the <code>System.arraycopy()</code> utility function.</p>
    *
    * @param offset <code>int</code> denoting the start position in the output buffer, <code>outBytes</code>, where the
    *        data should be updated.
    * @param inBytes <code>byte[]</code> denoting the input buffer that holds the data to be added into the output buffer.
    * @param outBytes <code>byte[]</code> denoting the output buffer that holds the update data.
    * @param length <code>int</code> denoting the number of bytes to be updated in the given offset. The size of the given
    *        input buffer, <code>inBytes</code>.
    */
   protected final void updateOutputBytes( byte[] outBytes, int offset, byte[] inBytes, int length )
   {
      // No bounds are checked here. The copy always starts at index 0 of inBytes, and length bytes
      // must fit in both arrays.
      System.arraycopy( inBytes, 0, outBytes, offset, length );
   }
   
   /**
    * Convert the provided format to a format suitable for Java SimpleDateFormat
    *
    * @param dateFmt The date format to convert.
    * @return String containing the converted format
    */
   public static final String fixDateFormat( String dateFmt )
   {
      return DateFormatFactory.fixDateFormat( dateFmt );
   }
   
   /**
    * <p>Parse a string and return a date based on the format provided.</p>
    *
    * <p>This method uses the formatter passed it and the default time zone to convert the given string to an
    * <code>ISMValue</code> object which is a date type.</p>
    * 
    * <p>If the length of the source date string is less than the length required by the date formatter then left pad
    * with '0' to remove exception encountered when parsing</p>
    *
    * @param t The string to convert.
    * @param formater the SimpleDateFormat formatter to use.
    * @param converterName The converter name.
    * @param factory ISMValueFactory to use for producing output value.
    * @return ISMValue
    * @exception ConversionException if the input string cannot be parsed using this converter.
    */
   static final ISMValue parseDate( String t, SimpleDateFormat formater, String converterName, ISMValueFactory factory ) throws ConversionException
   {
      String text = t;
      try
      {
         int tl = text.length();
         int fl = formater.toPattern().length();
         if ( tl < fl )
         {
            // The input is left-padded with '0' up to the pattern length, not the formatted width.
            // For example, 6 characters against an 8-character pattern get "00" prepended. Text at
            // least as long as the pattern is left as it is.
            text = StringUtils.leftPad( text, fl, '0' );
         }
         Date date = null;
         // SimpleDateFormat keeps mutable state, and formatters may be shared between converters.
         // Setting the time zone and parsing must happen under the same lock so that another
         // thread cannot change the zone in between.
         synchronized ( formater )
         {
            formater.setTimeZone( TimeZone.getDefault() );
            date = formater.parse( text );
         }
         return factory.makeDate( date );
      }
      catch (ParseException e)
      {
         // The message reports the padded text, not the text the caller passed in.
         String[] args = { text, formater.toPattern() };
         ValueException details = ValueExceptionHelper.formatException( "VL0008", args );
         
         AExceptionManager.instance().logError( details );
         
         // getBytes uses the platform default charset, so the hex in the message depends on that
         // charset.
         byte [] bytes = text.getBytes();
         String hex = ByteArrayViewer.toHexString( bytes, 0, bytes.length );
         
         throw new ConversionException( "CX0018", Arrays.asList( new String [] { converterName, text, hex } ) );
      }
   }
   
   private void writeObject( ObjectOutputStream outs )
      throws IOException
   {
      // A leading int is written before the default fields. readObject must read it in the same
      // position, or the stream gets out of step.
      outs.writeInt( 0 );
      outs.defaultWriteObject();
   }
   
   private void readObject( ObjectInputStream ins )
      throws IOException, ClassNotFoundException
   {
      // This consumes and discards the int written by writeObject; it must come before
      // defaultReadObject.
      ins.readInt();
      ins.defaultReadObject();
   }
   
   /**
    * Convert an integer value into a date if possible using the specified factory.
    * @param number the integer value to convert
    * @param dateFormater the date formatter to use
    * @param name The converter name
    * @param factory The ISMValueFactory to use to create the value
    * @return ISMValue containing the date
    * @throws ConversionException if the value cannot be converted into a valid DateTime in the supplied format
    */
   protected ISMValue makeDate( int number, SimpleDateFormat dateFormater, String name, ISMValueFactory factory ) throws ConversionException
   {
      try
      {
         String text = String.valueOf( number );
         // On failure, the catch below replaces the message arguments with the name passed in, the
         // decimal text and its hex.
         return parseDate( text, dateFormater, getConverterName(), factory );
      }
      catch ( ConversionException ce )
      {
         String text = Integer.toString( number );
         byte [] bytes = text.getBytes();
         String hex = ByteArrayViewer.toHexString( bytes, 0, bytes.length );
         ce.setFormatStrings( Arrays.asList( new String [] { name, text, hex } ) );
         throw ce;
      }
   }
   
   /**
    * Convenience method to return the converter name.
    * @return String containing the converter name
    */
   protected abstract String getConverterName();
   
   /**
    * Scale a number
    * @param value the number to scale
    * @param prec the precision value to scale by
    * @param numDPs the number of decimal places to round to
    * @param converterName the name of the converter
    * @param factory the factory to use to perform calculations
    * @return the rounded value as a long
    * @throws ValueException if the value cannot be represented as a long
    * @throws ConversionException if the calculation results in an unsupported value
    */
   public static long scaleNumber( ISMValue value, long prec,
         int numDPs, String converterName, ISMValueFactory factory )
      throws ValueException, ConversionException
   {
      ISMValue newValue = null;
   
      try
      {
         // The check runs first, so that more than 18 places is rejected before any arithmetic.
         // 10^18 is the largest power of ten that fits in a long.
         verifyDps( converterName, numDPs );
         
         // no need to scale if no precision
         newValue = prec == 1 ? value : value.multiply( prec );
   
         // This throws ValueException when the scaled value is not a whole number. The catch below
         // retries after rounding.
         return newValue.getValueAsLong();
      }
      catch ( ValueException ve )
      {
         // A non-null newValue means the multiply succeeded and only the long conversion failed.
         // If the multiply itself threw, the original exception is rethrown.
         if ( value.isNumber() && newValue != null )
         {
            // we ended up with a fractional number so round it and try again
            newValue = newValue.roundNearest( factory.getOne() );
            
            // A failure on this second attempt is not caught here and propagates to the caller.
            // For example, 1.234 with prec 100 gives 123.4, which rounds to 123.
            return newValue.getValueAsLong();
         }
         throw ve;
      }
      catch ( UnsupportedOperationException uoe )
      {
         // Non-numeric values report their text and the NUMERIC type name as a VL0002
         // ValueException.
         throw ValueExceptionHelper.formatException( "VL0002", new String [] { value.getValueAsString(), DataType.NUMERIC.getName() } );
      }
   }
   
   /**
    * Verify the number of decimal places is valid
    * @param converterName the name of the converter
    * @param numDPs the number of decimal places to round to
    * @throws ConversionException if the number of decimal places exceeds 18
    */
   private static void verifyDps( String converterName, int numDPs ) throws ConversionException
   {
      if ( numDPs > 18 ) throw new ConversionException( "CX0023", Arrays.asList( new String [] { converterName, String.valueOf( numDPs ) } ) );
   }
}
