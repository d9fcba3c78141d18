package com.zalmeto.eda.component.pdm.converters;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;

/**
 * Converter for EBCDIC Zoned Decimal values with a leading overpunch sign.
 * <p>
 * This converter handles the formatting of numeric data to and from
 * EBCDIC Zoned Decimal fields with embedded sign stored like this:
 * <pre>
 * <b>Positive Leading sign</b>
 * Decimal value         Binary Zoned Decimal
 * +123                  c1f2f3
 * -123                  d1f2f3
 * </pre>
 */
public class EZDLConverter
    extends AbstractEZDXConverter
{
  /**
   * serialVersionUID
   */
  private static final long serialVersionUID = 1L;
  private static final String NAME = "EBCDIC Zoned Decimal Leading Sign Overpunch";

  /**
   * Constructor, accepts the number of decimal places that will be
   * present in the field (which may be empty for integer fields).
   *
   * @param  numChars  the number of decimal places that will be present
   *                   in the field.  Can be empty for integer fields.
    * @param  dateFormatter  the SimpleDateFormat obj to format date fields
    * @exception UnsupportedEncodingException thrown if the supplied converters
    *            does not exist.
   */
  public EZDLConverter(String numChars, SimpleDateFormat dateFormatter)
      throws UnsupportedEncodingException
  {
    // The codepage is fixed to Cp285, like the other EBCDIC converters.
    super(numChars, "Cp285", dateFormatter);
  }

  /**
   * Constructor, accepts the number of decimal places that will be
   * present in the field (which may be empty for integer fields).
   *
   * @param  numDecimalPlaces  the number of decimal places that will be present
   *                   in the field.  Can be empty for integer fields.
   * @param dateFormatter the SimpleDateFormat obj to format date fields
   * @exception UnsupportedEncodingException thrown if the supplied converters
   *            does not exist.
   */
  public EZDLConverter(int numDecimalPlaces, SimpleDateFormat dateFormatter)
      throws UnsupportedEncodingException
  {
    super(numDecimalPlaces, "Cp285", dateFormatter);
  }

  /** @return the name of this converter */
  @Override
  protected String getConverterName() {
    return NAME;
  }

  /**
   * Returns an offset adjusted to the correct location for the embedded
   * sign (overpunch) character in the array.  This can vary by
   * implementation.
   *
   * @param  offset  the top offset of the field in the outs array
   * @param  length  the length in characters of the field
   * @return the offset in the outs array of the sign (overpunch) character,
   *  which for a leading sign is the first byte of the field.
   */
  @Override
  public int getSignOffset(int offset, int length) {
    // The zone sits on the first digit: for c1f2f3 at offset 10 the sign byte is at 10.
    // AbstractEZDXConverter.isValid calls this with offset 0, so the result must stay relative to
    // offset.
    return offset;
  }

  /**
   * This method is called by ObjectOutputStream.defaultWriteObject.
   * This method writes a version marker and then performs a defaultWriteObject.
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
   * This method reads the version marker and then performs a defaultReadObject.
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
