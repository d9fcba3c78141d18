package com.zalmeto.eda.component.pdm.threads;

import com.zalmeto.eda.component.pdm.converters.ConversionException;
import com.zalmeto.eda.component.pdm.converters.IConverter;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ISMValueFactory;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;

import java.util.Map;

/**
 * In order to access data stored as char values there is a need of converting data
 * to/from byte arrays. This interface is defining methods for manipulation of data stored
 * in byte arrays.
 * 
 */
public interface ICharacteristicDef {

  /**
   * Returns the runtime characteristic that this definition reflects
   * @return IRuntimeCharacteristic
   */
  public IRuntimeCharacteristic getCharacteristic();

  /**
   * Returns the offset within the record, where the data can be found
   * @return int
   */
  public int getOffset();
  
  /**
   * Returns the length of the data
   * @return int
   */
  public int getLength();
 
  /**
   * Returns the precision multiplier of this characteristic
   * @return long
   */
  public long getPrecisionMultiplier();

  /**
   * Returns a map with information about interpreted arrays
   * @return Map - list of all interpreted arrays within this one
   */
  public Map<String, Integer> getPhysicalNameArraySizeMap();
  
  /**
   * Returns the converter that is used for this characteristic
   * @return IConverter
   */
  public IConverter getConverter();
  
  /**
   * Writes a value into the target array
   * @param array byte[] - the array where the data is to be written
   * @param offset int - the start location, where to write the data
   * @param len int - the maximum distance from offset that can be used
   * @param value ISMValue - the value to write
   * @param valueFactory ISMValueFactory - the value factory, needed by some converters
   * @throws ConversionException - if the conversion failed
   */
  public void write(byte[] array, int offset, int len, ISMValue value, ISMValueFactory valueFactory) 
               throws ConversionException;
  
  /**
   * Writes an array of values into the target array
   * @param array byte[] - the target array
   * @param offset int - the start of the data
   * @param entrySize int - the size of each separate entry
   * @param arraySize int - the number of elements in the array
   * @param values ISMValue[] - the array of single values stored in the array
   * @param valueFactory ISMValueFactory - the value factory, needed by some converters
   * @throws ConversionException - if a conversion failed
   */
  public void write(byte[] array, int offset, int entrySize, int arraySize, ISMValue[] values, ISMValueFactory valueFactory)
     throws ConversionException;

  /**
   * Writes an array of identical values into the target array
   * @param array byte[] - the target array
   * @param offset int - the start of the data
   * @param entrySize int - the size of each separate entry
   * @param arraySize int - the number of elements in the array
   * @param value ISMValue - the value that is to be stored in each element of the array
   * @param valueFactory ISMValueFactory - the value factory, needed by some converters
   * @throws ConversionException - if a conversion failed
   */
  public void write(byte[] array, int offset, int entrySize, int arraySize,
                    ISMValue value, ISMValueFactory valueFactory) throws ConversionException;

  /**
   * Checks whether the value stored at that position is a null value or not
   * @param array byte[] - the target array
   * @param offset int - the offset of the value in the array
   * @param len int - the length of the value
   * @return whether the data represents a null value, or not
   * @throws ConversionException - if some exception occurs
   */
  public boolean isNull(byte[] array, int offset, int len) throws ConversionException;

  /**
   * Checks whether the value stored at that position is a valid value
   * @param array byte[] - the target array
   * @param offset int - the offset of the value in the array
   * @param len int - the length of the value
   * @return whether the data is valid for this type of value
   */
  public boolean isValid(byte[] array, int offset, int len);
  
  /**
   * Gets the value stored at that position
   * @param array byte[] - the target array
   * @param offset int - the offset of the value in the array
   * @param len int - the length of the value
   * @param valueFactory ISMValueFactory - the value factory, needed by some converters
   * @return ISMValue - the value to return
   * @throws ConversionException - if some exception occurs
   */
  public ISMValue read(byte[] array, int offset, int len, ISMValueFactory valueFactory) throws ConversionException;

  /**
   * Gets the values stored at that position and all subsequent positions
   * @param array byte[] - the target array
   * @param offset int - the offset of the value in the array
   * @param entrySize int - the length of each value
   * @param arraySize int - the length of the array
   * @param valueFactory ISMValueFactory - the value factory, needed by some converters
   * @return ISMValue[] - the values to return
   * @throws ConversionException - if some exception occurs
   */
  public ISMValue[] read(byte[] array, int offset, int entrySize, int arraySize, ISMValueFactory valueFactory)
          throws ConversionException;
}
