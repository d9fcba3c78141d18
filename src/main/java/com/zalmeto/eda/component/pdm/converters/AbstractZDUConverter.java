package com.zalmeto.eda.component.pdm.converters;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.utils.ByteArrayViewer;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ISMValueFactory;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Arrays;

/**
 * Abstract parent class of all converters representing EBCDIC Zoned
 * Decimal values with unsigned stored like this:
 * <pre>
 * <b>Unsigned</b>
 * Decimal value         Binary Zoned Decimal
 * 123                   f1f2f3
 * </pre>
 */
public abstract class AbstractZDUConverter
    extends AbstractDisplayNumericConverter
{

  /** Serialization number. */
  private static final long serialVersionUID = -1267470487702386983L;

  /**
   * Constructor, accepts the number of decimal places that will be
   * present in the field (which may be empty for integer fields).
   *
   * @param  numChars  the number of decimal places that will be present
   *                   in the field.  Can be empty for integer fields.
   * @param  codepage  the codepage that the data will be stored in
   * @param  dateFormatter  the SimpleDateFormat obj to format date fields
   * @exception UnsupportedEncodingException thrown if the supplied converters
   *            does not exist.
   */
  public AbstractZDUConverter(String numChars, String codepage, SimpleDateFormat dateFormatter)
      throws UnsupportedEncodingException
  {
    super(numChars, codepage, dateFormatter);
  }

  /**
   * Constructor, accepts the number of decimal places that will be
   * present in the field (which may be empty for integer fields).
   *
   * @param  numDecimalPlaces  the number of decimal places that will be present
   *                   in the field.  Can be empty for integer fields.
   * @param  codepage  the codepage that the data will be stored in
   * @param  dateFormatter  the SimpleDateFormat obj to format date fields
   * @exception UnsupportedEncodingException thrown if the supplied converters
   *            does not exist.
   */
  public AbstractZDUConverter(int numDecimalPlaces, String codepage, SimpleDateFormat dateFormatter)
      throws UnsupportedEncodingException
  {
    super(numDecimalPlaces, codepage, dateFormatter);
  }

  /**
   * Converts the EZDU characters in the <code>byte[]</code> <code>inBytes</code>
   * starting at <code>offset</code> and ending at <code>offset+length-1</code> into
   * an <code>ISMValue</code>.
   *
   * @param           inBytes an array containing the bytes representing the field.
   * @param           offset  an offset into the supplied array.
   * @param           length  a length in bytes.
   * @param           factory the values factory to use to instantiate
   *                  decimal special values from this value.
   * @return          ISMValue the constructed ISMValue
   * @exception       ConversionException if the conversion fails.
   */
  public ISMValue convert(byte[] inBytes, int offset, int length,
                          ISMValueFactory factory)
      throws ConversionException
  {
    try {
      // Unsigned data carries no sign zone, so the parent parses the field directly; only its
      // failure is rewrapped.
      return super.convert(inBytes, offset, length, factory);

    } catch (ConversionException ce) {
        AExceptionManager.instance().logError(ce);
        // The text, decoded with the platform default charset, and a hex dump go into CX0018 along
        // with the converter name.
        String value = new String(inBytes, offset, length);
        String hex = ByteArrayViewer.toHexString(inBytes, offset, length);
        throw new ConversionException(
            "CX0018",
            Arrays.asList(new String[] {getConverterName(), value, hex}));
    }
  }

  /**
   * Converts the <code>ISMValue</code> <code>v</code> into characters in the
   * byte array <code>out</code> which represent this <code>IConverter</code>'s type.
   *
   * @param v                  the object to convert.
   * @param outBytes           an array into which this IConverter's value for
   *                           <code>v</code> is to be placed.
   * @param offset             an offset into outBytes at which to start placing
   *                           the value for <code>v</code>
   * @param length             the maximum length which can be placed in this
   *                           array
   * @param precisionMultiplier maximum precision value to correctly multiply 
   *                           the supplied value up or down to the 
   *                           correct decimal places in the field.
   * @param factory            the values factory to use to instantiate
   *                           decimal special values from this value.
   * @throws ConversionException if the conversion fails.
   */
  public void convert(ISMValue v, byte[] outBytes, int offset, int length,
                      long precisionMultiplier, ISMValueFactory factory)
      throws ConversionException
  {
    // Dates skip the sign test. Any negative number is rejected before anything is written to
    // outBytes.
    try {
      // Do comparison first, as conversion only works for +ve values
      if (!v.isDate() && v.lessThan(factory.getZero())) {
        // This CX0020 is caught by the handler below, logged, and replaced by CX0019, so callers
        // only ever see CX0019.
        throw new ConversionException(
            "CX0020",
            Arrays.asList(new Object[] {getConverterName(), v.getValueAsString()}));
      }
      // Zero and positive values reach the parent unchanged, and no sign is added.
      super.convert(v, outBytes, offset, length, precisionMultiplier, factory);

    } catch (ConversionException ce) {
      AExceptionManager.instance().logError(ce);
      // ConversionException and ValueException, from the comparison or from the parent, both end
      // as CX0019 with the converter name and the value text.
      throw new ConversionException(
          "CX0019",
          Arrays.asList(new Object[]{getConverterName(), v.getValueAsString()}));

    } catch (ValueException ve) {
      AExceptionManager.instance().logError(ve);
      throw new ConversionException(
          "CX0019",
          Arrays.asList(new Object[]{getConverterName(), v.getValueAsString()}));
    }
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
    // The marker is read before the default fields to mirror writeObject; its value is not
    // checked.
    ins.defaultReadObject();
  }
}
