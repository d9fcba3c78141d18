package com.zalmeto.eda.component.pdm.converters;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;

/**
 * Converter for EBCDIC Display Numeric values with a separate leading sign.
 * <p>
 * This converter handles the formatting of numeric data to and from
 * EBCDIC Display Numeric fields stored like this:
 * <pre>
 * <b>Signed Separate Leading - Positive</b>
 * value      EBCDIC Display Numeric Signed Leading Separate
 * +123.45    4e f1 f2 f3 f. f4 f5
 * <b>Signed Separate Leading - Negative</b>
 * value      EBCDIC Display Numeric Signed Leading Separate
 * -123.45    60 f1 f2 f3 f. f4 f5
 * </pre>
 */
public class EDNLConverter
    extends AbstractDNXConverter
{
  /**
   * serialVersionUID
   */
  private static final long serialVersionUID = 1L;
  private static final String NAME = "EBCDIC Display Numeric Leading Sign Separate";

  /**
   * Constructor, instantiates the converter using constant converters
   *       character set.
   * @param  numChars  the number of decimal places to print
   *    when converting to text.  Can be empty for integer data.
   * @param  dateFormatter  the SimpleDateFormat obj to format date fields
   * @exception UnsupportedEncodingException thrown if the supplied converters
   *            does not exist.
   */
  public EDNLConverter(String numChars, SimpleDateFormat dateFormatter)
      throws UnsupportedEncodingException
  {
    // The codepage is fixed to Cp285. Per the class doc the sign byte is 4e for plus and 60 for
    // minus.
    super(numChars, "Cp285", dateFormatter);
  }

  /**
   * Constructor, instantiates the converter using constant converters
   *        character set.
   * @param  numDecimalPlaces  the number of decimal places to print
   *    when converting to text.  Can be empty for integer data.
    * @param  dateFormatter  the SimpleDateFormat obj to format date fields
    * @exception UnsupportedEncodingException thrown if the supplied converters
    *            does not exist.
   */
  public EDNLConverter(int numDecimalPlaces, SimpleDateFormat dateFormatter)
      throws UnsupportedEncodingException
  {
    super(numDecimalPlaces, "Cp285", dateFormatter);
  }

  /** @return the converter name */
  @Override
  protected String getConverterName() {
    return NAME;
  }

  /**
   * Gets the offset of the sign byte.
   * @param offset the top offset in the inBytes array
   * @param length the length in bytes
   * @return the offset of the sign byte
   */
  @Override
  public int getSignOffset(int offset, int length) {
   // A leading separate sign is the first byte of the field, so offset 10 gives 10.
   return offset;
  }

  /**
   * Gets the offset of the decimal point.
   * @param  offset  the top offset in the inBytes array
   * @param  length  the length in bytes
    * @return the offset of the decimal point
   */
  @Override
  public int getDecimalOffset(int offset, int length) {
    // Digits start one byte after the sign: a 7-byte field at offset 10 has its sign at 10 and its
    // digits from 11.
    return offset+1;
  }

  /**
   * This method is called by ObjectOutputStream.defaultWriteObject.
   * This method writes a version marker and then performs a defaultWriteObject
   * @param outs the output stream.
   * @exception IOException if an error occurs with the output stream.
   */
  private void writeObject(ObjectOutputStream outs) throws IOException {
    // Write a version marker ahead of the default fields
    outs.writeInt(0);
    outs.defaultWriteObject();
  }

  /**
   * This method is called by ObjectInputStream.defaultReadObject.
   * This method reads the version marker and then performs a defaultReadObject
   * @param ins the input stream.
   * @exception IOException if an error occurs with the input stream.
   * @exception ClassNotFoundException if the class describing one or more
   *     serialized objects cannot be found.
   */
  private void readObject(ObjectInputStream ins)
      throws IOException, ClassNotFoundException
  {
    // Read and discard the version marker
    ins.readInt();
    // The marker is read before the default fields, mirroring writeObject.
    ins.defaultReadObject();
  }
}
