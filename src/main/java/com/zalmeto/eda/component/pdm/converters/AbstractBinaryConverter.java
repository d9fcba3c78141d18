package com.zalmeto.eda.component.pdm.converters;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ISMValueFactory;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;

import org.apache.commons.lang3.StringUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * Binary numbers that decode either as a scaled decimal or, when a date format is set, as a date
 * written as digits.
 */
abstract class AbstractBinaryConverter extends AbstractConverter {

  private static final long serialVersionUID = 1L;
  private final static int DEFAULT_DECIMAL_PLACES = 0;

  private final static String NAME = "Abstract Binary";

  protected int numberOfDecimalPlaces;

  /**
   * This is always 10 to the power of numberOfDecimalPlaces, so 2 places gives 100.
   */
  protected long decimalPlaceDivisor;

  /*
   * used only for old serialisation information
   */
  protected java.text.SimpleDateFormat dateFormat;

  protected AbstractBinaryConverter(int numberOfDecimalPlaces, SimpleDateFormat dateFormatter) {
    super(dateFormatter);
    initialise(numberOfDecimalPlaces);
  }

  protected AbstractBinaryConverter(String strNumberOfDecimalPlaces, SimpleDateFormat dateFormatter) {
    super(dateFormatter);
    // An empty or blank string keeps 0 places. Only the first token is parsed, and a non-numeric
    // token throws NumberFormatException.
    int numberOfDecimalPlaces = DEFAULT_DECIMAL_PLACES;
    StringTokenizer tkz = new StringTokenizer(strNumberOfDecimalPlaces);
    if (tkz.hasMoreTokens()) {
      numberOfDecimalPlaces = Integer.parseInt(tkz.nextToken());
    }
    initialise(numberOfDecimalPlaces);
  }

  private void initialise(int numberOfDecimalPlaces) {
    this.numberOfDecimalPlaces = numberOfDecimalPlaces;
    this.decimalPlaceDivisor = convertToDivisor(numberOfDecimalPlaces);
  }

  /**
   * A value of zero or less gives 1. From 19 places upward the product overflows long, while 18
   * places still fits.
   */
  private static long convertToDivisor(int n) {

    long decimalPlaceDivisor = 1;

    for (int numDP = n; numDP > 0; numDP--) {

      decimalPlaceDivisor *= 10;
    }

    return decimalPlaceDivisor;
  }

  /**
   * Sets the property of the converter
   *
   * @param propertyName property to be changed
   * @param value the new value for the property
   */
  public void setProperty(String propertyName, Object value)
  {
    if ("Decimal Places".equals(propertyName))
    {
      // The divisor is recomputed here so it stays consistent with the place count.
      this.numberOfDecimalPlaces = Integer.parseInt(value.toString());
      this.decimalPlaceDivisor = convertToDivisor(this.numberOfDecimalPlaces);
    }
    else if ("Date Format".equals(propertyName))
    {
      if (value == null)
      {
        dateFormatter = null;
      }
      else
      {
        // A null result from fixDateFormat clears the formatter, just as a null value does.
        String sValue = fixDateFormat(value.toString());
        if (sValue == null)
        {
          dateFormatter = null;
        }
        else
        {
          dateFormatter = DateFormatFactory.makeDateFormatter(sValue);
          // Non-lenient parsing rejects out-of-range fields instead of rolling them over.
          dateFormatter.setLenient(false);
        }
      }
    }
  }

  public Object getProperty(String propertyName) {

    Object propertyValue = null;

    if ("Decimal Places".equals(propertyName)) {
      propertyValue = Integer.toString(this.numberOfDecimalPlaces);
    } else  if ("Date Format".equals(propertyName)) {

      if (dateFormatter == null) {
         // When no format is set this returns an empty string, never null.
         propertyValue = "";
      }
      else {
         propertyValue = dateFormatter.toPattern();
      }
   }
    return propertyValue;
  }

  /**
   * Check to see whether this range of the array holds a null date
   * @param inBytes an array of bytes (may not be necessarily null terminated)
   * @param offset an offset into that array
   * @param length the length of the number
   * @return true if a date format is set and all bytes are null over the range (offset:offset+length)
   * @throws ConversionException declared by the converter interface
   */
  public boolean isNull(byte[] inBytes, int offset, int length) throws ConversionException {

    // A zero length counts as null whenever a date format is set, because 0 == 0.
    if (this.dateFormatter != null) {
      int nullCount = 0;
      for (int i = offset; i < offset + length; i++) {
        if (inBytes[i] == (byte) 0x0) {
          nullCount++;
        }
      }
      return (nullCount == length);
    } else {
      return false;
    }
  }

  /**
   * Check to see if the data can be parsed with the date format, when one is set
   *
   * @param inBytes the byte array to be checked
   * @param offset the offset to perform the check from
   * @param length the length of data to check
   *
   * @return  false if a date format is set and the value does not parse with it, true otherwise
   *
   */
  public boolean isValid(byte[] inBytes, int offset, int length) {

    boolean validValue = true;

    if (this.dateFormatter != null)    {

       // Digits are left-padded with zeros to the pattern length, so 1052024 against an
       // 8-character pattern becomes 01052024.
       String value = Long.toString( convertDouble(inBytes, offset, length) / decimalPlaceDivisor);
        try {

          // lock when accessing the data formatter
          synchronized (this.dateFormatter)
          {
             value = StringUtils.leftPad(value, this.dateFormatter.toPattern().length(), '0');

             this.dateFormatter.parse(value);

          } /* synchronized */
        }

        catch (ParseException pe) {
          validValue = false;
        }
    }

    return validValue;
  }

  /**
   * Takes a message buffer and creates an ISMValue from it, either a date
   * when a date format is set or a number otherwise.
   *
   * @param   inBytes The character array to be converted.
   * @param   offset  The starting point within data to start.
   * @param   length  The length in bytes of data to be converted.
   * @param   factory The factory used to create the value.
   *
   * @return  a converted data value
   *
   */
  public ISMValue convert(byte inBytes[], int offset, int length , ISMValueFactory factory)
                            throws ConversionException {

    long   value = convertDouble(inBytes, offset, length);

    if (this.dateFormatter != null) {
      // Decimal places are dropped before date parsing, so a raw 123456700 with 2 places parses
      // "1234567".
      return parseDate(Long.toString(value / decimalPlaceDivisor), dateFormatter, getConverterName() , factory);
    } else {
      return factory.makeNumber(value, decimalPlaceDivisor, numberOfDecimalPlaces);
    }
  }

  /**
   * This method is the inverse of the <CODE>convert(byte[],int,int,ISMValueFactory)</CODE>
   * method.
   *
   * @param      v A runtime value that represents a number or a date.
   * @param      outBytes The byte array to be updated and translated.
   * @param      offset The starting point within outBytes to start.
   * @param      length The length of the field represented in outBytes.
   * @param      precisionMultiplier the precision multiplier of this number
   * @param      factory The value factory.
   *
   * @exception  ConversionException  type This exception is <CODE>ConversionException</CODE>.
   *
   */
  public void convert(ISMValue v, byte[] outBytes, int offset, int length,
                            long precisionMultiplier, ISMValueFactory factory)
      throws ConversionException
  {
    long lValue;

    if (this.dateFormatter != null)
    {
      // lock when accessing the data formatter
      synchronized (this.dateFormatter)
      {
        // Formatting uses the JVM default time zone.
        this.dateFormatter.setTimeZone(TimeZone.getDefault());

        // The formatted text must consist only of digits, otherwise Long.parseLong throws
        // NumberFormatException.
        lValue = Long.parseLong(this.dateFormatter.format(v.getValueAsDate())) * decimalPlaceDivisor;
      }
    }
    else
    {
      try
      {
        lValue = scaleNumber(v, decimalPlaceDivisor, numberOfDecimalPlaces, getConverterName(), factory);
      }
      catch (ValueException ve)
      {
        AExceptionManager.instance().logError(ve);
        throw new ConversionException(
            "CX0019",
            Arrays.asList(new String[]{NAME, v.getValueAsString()}));
      }
    }

    try
    {
      convertDouble(lValue, outBytes, offset, length );
    }
    catch (ConversionException ce)
    {
      // add value string to format strings
      List formatParams = ce.getFormatStrings();
      // Slot 1 of the format strings is replaced with the value text, which needs the exception's
      // list to hold at least two entries.
      formatParams.set(1, v.getValueAsString());
      throw ce;
    }
  }

  /**
   * Given an encoded array of bytes convert them to a long value - needs to
   * be implemented for each supported data format
   *
   * @param   inBytes The character array to be converted.
   * @param   offset  The starting point within data to start.
   * @param   length  The length in bytes of data to be converted.
   *
   * @return  a long containing the value
   *
   */
  protected abstract long convertDouble(byte[] inbytes, int offset, int length);

  /**
   * Given a long value and some buffer information, store the long in the
   * outbytes buffer using the encoding that is represented by the classes
   * implementing this abstract method
   *
   * @param      value the value to be stored
   * @param      outBytes The byte array to be updated and translated.
   * @param      offset The starting point within outBytes to start.
   * @param      length The length of the field represented in outBytes.
   *
   * @exception  ConversionException  type This exception is <CODE>ConversionException</CODE>.
   */
  protected abstract void convertDouble(long value, byte[] outbytes, int offset, int length)
          throws ConversionException;

  /**
   * Return the converters name.
   */
  protected String getConverterName()
  {
    return NAME;
  }

  /*
   * Serialisation handling
   */
  private void writeObject(ObjectOutputStream oos) throws IOException
  {
    // Format 1 is written here, and readObject treats format 0 as the older layout.
    oos.writeInt(1);
    oos.defaultWriteObject();
  }

  private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException
  {
    int diskVersion = ois.readInt();
    ois.defaultReadObject();
    // Format 0 streams keep the pattern in dateFormat, so it is rebuilt into dateFormatter. Format
    // 1 needs no extra step.
    if (diskVersion == 0)
    {
      // upgrading from version 0
      if (dateFormat != null)
      {
        String dFormat = fixDateFormat(dateFormat.toPattern());
        this.dateFormatter = DateFormatFactory.makeDateFormatter(dFormat);
      }
    }
  }
}
