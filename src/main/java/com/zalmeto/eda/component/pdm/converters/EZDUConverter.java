package com.zalmeto.eda.component.pdm.converters;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;

/**
 * Converts an ebcdic zoned decimal unsigned value.
 * <pre>
 * <b>Unsigned</b>
 * Decimal value         Binary Zoned Decimal
 * 123                   f1f2f3
 *
 * converterName         EBCDIC Zoned Decimal Unsigned
 * </pre>
 */
public class EZDUConverter
    extends AbstractZDUConverter
{
  /**
   * serialVersionUID
   */
  private static final long serialVersionUID = 1L;
  private static final String NAME = "EBCDIC Zoned Decimal Unsigned";

  /**
   * Constructor, accepts the number of decimal places that will be
   * present in the field (which may be empty for integer fields).
   *
   * @param  numChars  a String representing the number of decimal places that
   *                   will be present in the field.  For integer fields this
   *                   should be empty.
   * @param dateFormatter  the SimpleDateFormat obj to format date fields
   * @exception UnsupportedEncodingException thrown if the supplied converters
   *            does not exist.
   */
  public EZDUConverter(String numChars, SimpleDateFormat dateFormatter)
      throws UnsupportedEncodingException
  {
    // The codepage is fixed to Cp285. The field is unsigned, so AbstractZDUConverter rejects
    // negative values.
    super(numChars, "Cp285", dateFormatter);
  }

  /**
   * Constructor, accepts the number of decimal places that will be
   * present in the field (which may be empty for integer fields).
   *
   * @param  numDecimalPlaces  the number of decimal places that will be present
   *                   in the field.  Can be empty for integer fields.
   * @param  dateFormatter  the SimpleDateFormat obj to format date fields
   * @exception UnsupportedEncodingException thrown if the supplied converters
   *            does not exist.
   */
  public EZDUConverter(int numDecimalPlaces, SimpleDateFormat dateFormatter)
      throws UnsupportedEncodingException
  {
    super(numDecimalPlaces, "Cp285", dateFormatter);
  }

  /**
   * Returns the name of the converter.
   *
   * @return the name of the converter.
   */
  @Override
protected String getConverterName() {
    // This name appears in the CX0018 and CX0019 error lists.
    return NAME;
  }

  /**
   * This method is called by ObjectOutputStream.defaultWriteObject.
   * This method writes a version marker and then performs a defaultWriteObject().
   *
   * @param outs the output stream.
   *
   * @exception IOException if an error occurs with the output stream.
   */
  private void writeObject(ObjectOutputStream outs) throws IOException {
    // Write a version marker ahead of the default fields
    outs.writeInt(0);
    outs.defaultWriteObject();
  }

  /**
   * This method is called by ObjectInputStream.defaultReadObject.
   * This method reads the version marker and then performs a defaultReadObject().
   *
   * @param ins the input stream.
   *
   * @exception IOException if an error occurs with the input stream.
   * @exception ClassNotFoundException if the class describing one or more
   *     serialized objects cannot be found.
   */
  private void readObject(ObjectInputStream ins)
      throws IOException, ClassNotFoundException
  {
    // Read and discard the version marker
    ins.readInt();
    // The marker is read before the default fields, mirroring writeObject; its value is not
    // checked.
    ins.defaultReadObject();
  }
}
