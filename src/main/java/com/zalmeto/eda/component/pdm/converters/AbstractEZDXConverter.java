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
 * Abstract parent class of all converters representing EBCDIC Zoned
 * Decimal values. Since the behaviour of Zoned Decimal types that use
 * overpunch signs is common its implementation has been implemented in this
 * abstract parent class.
 * <p>
 * This converter handles the formatting of numeric data to and from 
 * EBCDIC Zoned Decimal fields with embedded sign stored like this:
 * <pre>
 * <b>Positive Leading sign</b>
 * Decimal value         Binary Zoned Decimal
 * +123                  c1f2f3
 * -123                  d1f2f3
 * <b>Positive Trailing sign</b>
 * Decimal value         Binary Zoned Decimal
 * +123                  f1f2c3
 * -123                  f1f2d3
 * </pre>
 */
public abstract class AbstractEZDXConverter
    extends AbstractDisplayNumericConverter
{
  /**
   * serialVersionUID
   */
  private static final long serialVersionUID = 2678444098863215470L;
  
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
  public AbstractEZDXConverter(String numChars, String codepage, SimpleDateFormat dateFormatter)
      throws UnsupportedEncodingException
  {
    // Both constructors only pass through. The sign position comes from getSignOffset in the
    // subclass, so this class works for leading and trailing overpunch alike.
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
  public AbstractEZDXConverter(int numDecimalPlaces, String codepage, SimpleDateFormat dateFormatter)
      throws UnsupportedEncodingException
  {
    super(numDecimalPlaces, codepage, dateFormatter);
  }

  /**
   * Returns an offset adjusted to the correct location for the embedded
   * sign (overpunch) character in the array.  This can vary by
   * implementation.
   *
   * @param  offset  the top offset of the field in the outs array
   * @param  length  the length of the field in characters
   * @return the offset in the outs array of the sign (overpunch) characters for the
   *   top offset and length given.
   */
  public abstract int getSignOffset(int offset, int length);

  /**
   * Convertes the characters in the <code>byte[]</code> <code>b</code> starting
   * at <code>offset</code> and ending at <code>offset+length-1</code> into
   * an <code>ISMValue</code>.
   *
   * @param        inBytes an array containing the bytes representing the field.
   * @param        offset  an offset into the supplied array.
   * @param        length  a length in bytes.
   * @param        factory the values factory to use to instantiate
   *               decimal special values from this value.
   * @return       ISMValue the constructed ISMValue
   * @throws ConversionException if the conversion fails.
   */
  @Override
public ISMValue convert(byte[] inBytes, int offset, int length,
                          ISMValueFactory factory)
      throws ConversionException
  {
    // inBytes is written to during this call. The sign byte holds an F zone while the parent
    // converts and is restored afterwards, so the same buffer should not be read by another thread
    // meanwhile.
    try {
      boolean negateValue = false;
      // Overpunch zones D and B are negative, C is positive; any other
      // zone is passed through to the parent converter unchanged
      boolean signNeedsCoercion = true;
      // getSign returns a byte, which widens with sign extension, so 0xD1 becomes 0xFFFFFFD1;
      // masking with 0xf0 still gives 0xd0.
      int signValue  = getSign(inBytes, offset, length);
      if (((signValue & 0xf0) == 0xd0) || ((signValue & 0xf0) == 0xb0)) {
        negateValue = true;
      } else if ((signValue & 0xf0) != 0xc0) {
        // Such a zone, for example F, is left in place and the value stays positive.
        signNeedsCoercion = false;
      }

      // Temporarily force the sign zone to F, then restore the original byte
      ISMValue ret = null;
      if (signNeedsCoercion) {
        // Or-ing 0xf0 keeps the digit nibble and sets the zone to F: 0xD3 becomes 0xF3, which the
        // parent reads as the digit 3.
        int signByte = signValue | 0xf0;
        setSign(inBytes,offset,length,(byte)(signByte));
        try {
          ret = super.convert(inBytes, offset, length, factory);
        } finally {
          // Casting the sign-extended int back to byte writes the original byte again, e.g. 0xD3.
          setSign(inBytes,offset,length,(byte)(signValue));
        }
      }
      else {
        ret = super.convert(inBytes, offset, length, factory);
      }
      // The parent only ever sees an F-zoned magnitude; the sign found above is passed on here.
      return negateSMValue(ret, negateValue, inBytes, offset, length);

    } catch (ConversionException ce) {
        AExceptionManager.instance().logError(ce);
        // The bytes are decoded with the platform default charset only for the message; the hex
        // dump carries the exact bytes.
        String value = new String(inBytes, offset, length);
        String hex = ByteArrayViewer.toHexString(inBytes, offset, length);
        throw new ConversionException(
          "CX0018",
          Arrays.asList(new String[] {getConverterName(), value, hex}));
    }
  }

  /**
   * Converts the <code>ISMValue</code> <code>v</code> into the characters in the
   * byte array <code>out</code> to represent this <code>IConverter</code>'s type.
   *
   * @param v                  the object to convert.
   * @param outBytes           an array into which this IConverter's value for
   *                           <code>v</code> is to be placed.
   * @param offset             an offset into outBytes at which to start placing
   *                           the value for <code>v</code>.
   * @param length             the maximum length which can be placed in this
   *                           array
   * @param precisionMultiplier the multiplier to set the field to correct
   *                            number of decimal places
   * @param factory            the values factory to use to instantiate
   *                           decimal special values from this value.
   * @throws ConversionException if the conversion fails.
   */
  @Override
public void convert(ISMValue v, byte[] outBytes, int offset, int length,
                      long precisionMultiplier, ISMValueFactory factory)
      throws ConversionException
  {
    try {
      boolean negateValue = false;

      // Dates are never negated. For numbers only the magnitude is written, and the sign is added
      // afterwards.
      if (!v.isDate() && v.lessThan(factory.getZero())) {
        negateValue = true;
        v = v.negate();
      }

      // The parent writes the digits with F zones, e.g. 123 as f1f2f3.
      super.convert(v, outBytes, offset, length, precisionMultiplier, factory);

      // Logic to add sign to the number
      if (negateValue) {
        // And-ing 0xDF clears one zone bit, turning F into D: 0xF3 & 0xDF = 0xD3.
        setSignAndMode(outBytes, offset, length, (byte) 0xDF); // negative
      } else {
        // And-ing 0xCF turns F into C: 0xF3 & 0xCF = 0xC3. Zero is not less than zero, so it gets
        // this positive sign.
        setSignAndMode(outBytes, offset, length, (byte) 0xCF); // positive
      }

    } catch (ConversionException ce) {
        AExceptionManager.instance().logError(ce);
        // Conversion and value errors both end as CX0019 with the converter name and the value as
        // text; the cause is only logged.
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
   * Returns true if the field contains valid data for this field type,
   * false if it does not contain any valid data.
   *
   * @param  inBytes  an array containing the bytes representing the field to be
   *   checked.
   * @param           offset  an offset into the supplied array.
   * @param  length   a length in bytes.
   * @return  true if the field contains valid data,
   * @return  false if the field does not contain a valid value.
   */
  @Override
public boolean isValid(byte[] inBytes, int offset, int length) {
    // Only the D, B, C and F zones are accepted as overpunch; the digits are
    // then checked on a copy with the sign zone forced to F
    boolean validValue = true;
    // The zone is read at the real field position, which depends on offset.
    int signValue  = getSign(inBytes, offset, length) & 0xf0;
    if ((signValue != 0xd0) && (signValue != 0xb0) && (signValue != 0xc0) && (signValue != 0xf0)) {
      validValue = false;
    }
    else {
      // The check works on a copy, so the caller's array is never changed while the sign zone is
      // forced to F.
      byte[] ba = new byte[length];
      for (int i = 0; i < length; i++) {
        byte inByte = inBytes[offset + i];
        // getSignOffset(0, length) gives the sign index inside the copy: 0 for a leading sign,
        // length-1 for a trailing one.
        if (i == getSignOffset(0,length)) {
          int intVal = (inByte | 0xf0);
          ba[i] = (byte)intVal;
        }
        else {
          ba[i] = inByte;
        }
      }
      // For example, c1f2f3 is checked as f1f2f3.
      validValue = super.isValid(ba,0,length);
    }
    return validValue;
  }

  /**
   * Gets the overpunch byte for the supplied character array.
   * @param       inBytes an array containing the bytes representing the field.
   * @param       offset the top offset in the inBytes array
   * @param       length the length in bytes
   * @return      the overpunch character
   */
  public byte getSign(byte[] inBytes, int offset, int length) {
    return inBytes[getSignOffset(offset,length)];
  }

  /**
   * Sets the overpunch character in this array.
   * @param       inBytes an array containing the bytes representing the field
   * @param       offset the top offset in the inBytes array
   * @param       length the length in bytes
   * @param       sign the overpunch byte
   */
  public void setSign(byte[] inBytes, int offset, int length, byte sign) {
    inBytes[getSignOffset(offset,length)] = sign;
  }

  /**
   * Forces the sign byte of this array into the desired sign and mode.
   * @param       inBytes an array containing the bytes representing the field
   * @param       offset the top offset in the inBytes array
   * @param       length the length in bytes
   * @param       sign the overpunch byte
   */
  public void setSignAndMode(byte[] inBytes, int offset, int length, byte sign) {
    // This only clears bits, so it relies on the byte already having an F zone from the parent; a
    // byte with another zone would not end up as C or D.
    inBytes[getSignOffset(offset,length)] &= sign;
  }
}
