package com.zalmeto.eda.component.pdm.converters;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;

/**
 * Converts binary floating point values that follow Java's
 * standard "Big-Endian" binary layout:<PRE>
 *    Number  Binary BEFLS
 *    1.0     3f800000
 *    2.0     40000000
 *    3.0     40400000</PRE>
 */
public class BEFConverter
    extends AbstractEFConverter
{
  /**
   * serialVersionUID
   */
  private static final long serialVersionUID = 0L;
  /**
   * This name is used in the CX0018 and CX0019 error lists.
   */
  private static final String NAME = "Big Endian Floating Point";

  /**
   * String representation of the date format for deserialization.
   */
  private String dateFormat = null;

  /**
   * Constructs a converter for Big-Endian Floating Point
   */
  private BEFConverter() {
    // empty constructor
  }

  /**
   * No codepage is passed, because the bytes are raw IEEE 754 bits and not characters.
   */
  public BEFConverter(String numChars, SimpleDateFormat dateFormatter) {
    super(numChars, dateFormatter);
  }

  /**
   * Create a floating point by combining 4 bytes.
   * @param bytes an array of bytes to construct the float from.
   * @param offset the offset within the byte array to start from.
   * @return a new floating point value
   */
  @Override
public float makeFloat(byte[] bytes, int offset) {
    // The & 0xFF stops sign extension; without it byte 0x80 would widen to 0xFFFFFF80 and
    // overwrite the higher bytes. Example: 3f 80 00 00 gives 0x3F800000, which is 1.0f.
    int result = ((((bytes[offset] & 0xFF) << 24) |
                   ((bytes[offset+1] & 0xFF) << 16) |
                   ((bytes[offset+2] & 0xFF) << 8) |
                   (bytes[offset+3] & 0xFF)));
    return Float.intBitsToFloat(result);
  }

  /**
   * Create a floating point by combining 8 bytes.
   * @param bytes an array of bytes to construct the float from.
   * @param offset the offset within the byte array to start from.
   * @return a new floating point value
   */
  @Override
public double makeDouble(byte[] bytes, int offset) {
    // Each byte is widened to long before shifting. An int shift by 56 uses only 56 % 32 = 24 and
    // would put the byte in the wrong place.
    long result = ((((long)(bytes[offset] & 0xFF) << 56) |
                    ((long)(bytes[offset+1] & 0xFF) << 48) |
                    ((long)(bytes[offset+2] & 0xFF) << 40) |
                    ((long)(bytes[offset+3] & 0xFF) << 32) |
                    ((long)(bytes[offset+4] & 0xFF) << 24) |
                    ((long)(bytes[offset+5] & 0xFF) << 16) |
                    ((long)(bytes[offset+6] & 0xFF) << 8) |
                    ((long)(bytes[offset+7] & 0xFF))));

    // The first byte is the most significant, so 40 00 00 00 00 00 00 00 gives 2.0.
    return Double.longBitsToDouble(result);
  }

  /**
   * Populate the bytes with the float value.
   * @param bytes the bytes to populate.
   * @param offset the offset at which to start writing the values into
   *               the byte array.
   * @param fValue the float value.
   */
  @Override
public void populateByteArrayFloat(byte[] bytes, int offset, int fValue) {
    // fValue is the raw int bit pattern, not a number. It is written most significant byte first,
    // so 0x40400000 (3.0f) becomes 40 40 00 00.
    bytes[offset] = (byte)((fValue >> 24) & 0xFF);
    bytes[offset+1] = (byte)((fValue >> 16) & 0xFF);
    bytes[offset+2] = (byte)((fValue >> 8) & 0xFF);
    bytes[offset+3] = (byte)(fValue & 0xFF);
  }

  /**
   * Populate the bytes with the double value.
   * @param bytes the bytes to populate.
   * @param offset the offset at which to start writing the values into
   *               the byte array.
   * @param dValue the double value.
   */
  @Override
public void populateByteArrayDouble(byte[] bytes, int offset, long dValue) {
    // Same order for the 64-bit pattern. The & 0xFF drops the sign-extended upper bits that >>
    // leaves.
    bytes[offset] = (byte)((dValue >> 56) & 0xFF);
    bytes[offset+1] = (byte)((dValue >> 48) & 0xFF);
    bytes[offset+2] = (byte)((dValue >> 40) & 0xFF);
    bytes[offset+3] = (byte)((dValue >> 32) & 0xFF);
    bytes[offset+4] = (byte)((dValue >> 24) & 0xFF);
    bytes[offset+5] = (byte)((dValue >> 16) & 0xFF);
    bytes[offset+6] = (byte)((dValue >> 8) & 0xFF);
    bytes[offset+7] = (byte)(dValue & 0xFF);
  }

  /** @return the name of this converter. */
  @Override
protected String getConverterName() {
    return NAME;
  }

  /**
   * This method is called by ObjectOutputStream.defaultWriteObject.
   * This method writes a version marker and then performs a defaultWriteObject
   * @param outs the output stream.
   * @exception IOException if an error occurs with the output stream.
   */
  private void writeObject(ObjectOutputStream outs) throws IOException {
    // write a magic number we can compare to later
    outs.writeInt(1);
    // Marker 1 tells this layout apart from streams marked 0.
    outs.defaultWriteObject();
  }

  /**
   * This method is called by ObjectInputStream.defaultReadObject.
   * This method reads the version marker, performs a defaultReadObject and
   * then reinitialises internal state
   * @param ins the input stream.
   * @exception IOException if an error occurs with the input stream.
   * @exception ClassNotFoundException if the class describing one or more
   *     serialized objects cannot be found.
   */
  private void readObject(ObjectInputStream ins)
      throws IOException, ClassNotFoundException
  {
    // read the magic number
    int v = ins.readInt();
    // The marker is read before the default fields, mirroring writeObject.
    ins.defaultReadObject();

    // A marker of 0 means the stream was written in the older format
    if (v == 0) {

      // If we have a date format, make sure the new code is built!
      if (dateFormat != null && dateFormat.length() > 0) {
        // Only marker-0 streams rebuild dateFormatter from the dateFormat string; for other
        // markers nothing is rebuilt here.
        dateFormatter = DateFormatFactory.makeDateFormatter(
                                    fixDateFormat(dateFormat));
        dateFormatter.setLenient(false);
      }

    }
  }
}
