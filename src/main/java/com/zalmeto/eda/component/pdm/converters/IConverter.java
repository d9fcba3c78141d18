package com.zalmeto.eda.component.pdm.converters;

import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ISMValueFactory;

import java.io.Serializable;

/**
 * Objects extending this class can convert text fields to Java primitives
 * and other Java primitives to text. Developers creating IConverter objects
 * will extend the class <code>IConverter</code> to convert to and from the physical data to
 * an <code>ISMValue</code> and vice versa.
 *
 * @see ISMValue
 */

public abstract class IConverter
    implements Serializable
{

  /**
   * serialVersionUID
   */
  private static final long serialVersionUID = -2692741274463057986L;

  /**
   * Determines if the specified length characters are set to
   * represent null.
   *
   * @param  b  an array containing the bytes to be checked.
   * @param  offset  an offset into the supplied array.
   * @param  length  a length in bytes.
   * @return  true if the field is representing a null value,
   * @return  false if the field is representing a valid values.
   * @throws ConversionException if the conversion fails.
   */
  public abstract boolean isNull(byte[] b, int offset, int length)
      throws ConversionException;

  /**
   * Returns true if the field contains valid data for this field type,
   * false if it does not contain any valid data.
   *
   * @param  b  an array containing the bytes representing the field to be
   *   checked.
   * @param           offset  an offset into the supplied array.
   * @param  length   a length in bytes.
   * @return  true if the field contains valid data,
   * @return  false if the field does not contain a valid value.
   */
  public abstract boolean isValid(byte[] b, int offset, int length);

  /**
   * Converts the characters in the <code>byte[]</code> <code>b</code> starting
   * at <code>offset</code> and ending at <code>offset+length-1</code> into
   * an <code>IConverter</code> specific representation of that data.
   *
   * @param  inBytes  an array containing the bytes representing the field.
   * @param           offset  an offset into the supplied array.
   * @param  length   a length in bytes.
   * @param  sValFac  the values factory to use to instantiate
   *   decimal special values from this value.
   * @return       an ISMValue with an appropriate type
   *   for this field.
   * @throws ConversionException if the conversion fails.
   */
  public abstract ISMValue convert(byte[] inBytes, int offset, int length,
                          ISMValueFactory sValFac)
      throws ConversionException;

  /**
   * Gets the <code>Object</code>associated with the specified property.
   * @param  key the name of the property.
   * @return the property value or <code>null</code>
   *   if no such property exists.
   */
  public abstract Object getProperty(String key);

  /**
   * Associates the specified value with the specified key in this converter.
   * All properties are stored as Objects, and coersion on the object may be
   * attempted based on the getProperty.
   * @param  key    the hashtable key.
   * @param  value   the value.
   * @throws  ConverterNotSupportedException
   */
  public abstract void setProperty(String key, Object value)
      throws ConverterNotSupportedException;

  /**
   * Converts the <code>IConverter</code> <code>v</code> into the characters in the
   * byte array <code>out</code> to represent this <code>IConverter</code>'s type
   *
   * @param   v object to convert.
   * @param   outBytes an array into which this IConverter's
   *    value for v is to be placed.
   * @param   offset an offset into outs at which to start placing
   *    the value for <code>v</code>.
   * @param   length the length of the data
   * @param   precisionMultiplier the maximum multiplier to use for put into
   *          correct decimal places
   * @param  sValFac the values factory to use to instantiate
   *    decimal special values from this value.
   * @throws ConversionException if the conversion fails.
   */
  public abstract void convert(ISMValue v, byte[] outBytes, int offset,
                      int length, long precisionMultiplier, ISMValueFactory sValFac)
      throws ConversionException;

  /**
   * Precision used when doing double conversions
   */
  protected static final double[] PRECISION_MULTIPLIER = {
    10.0, 100.0, 1000.0, 10000.0, 100000.0,
    1000000.0, 10000000.0, 100000000.0,
    1000000000.0,
    10000000000.0, 100000000000.0, 1000000000000.0,
    10000000000000.0, 100000000000000.0, 1000000000000000.0,
    10000000000000000.0, 100000000000000000.0, 1000000000000000000.0,
    10000000000000000000.0, 100000000000000000000.0
  };
}
