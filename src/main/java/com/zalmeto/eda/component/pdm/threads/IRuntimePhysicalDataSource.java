package com.zalmeto.eda.component.pdm.threads;

import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ISMValueFactory;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.pdm.ValueIOException;

import java.io.Serializable;

/**
 * The base class for all runtime data source implementations
 */
public abstract class IRuntimePhysicalDataSource implements Serializable {
  /**
   * Changing this value makes previously serialized instances of every subclass unreadable,
   * because the descriptor of each Serializable superclass is checked on deserialization. Index
   * conventions for all methods: charIndex selects the characteristic, and arrayIndex selects the
   * element within it, with 0 used for scalars. Implementations decide what an unsupported
   * setValue or setValues does, but that behaviour must be defined. getValue and getValues report
   * values that cannot be loaded yet by throwing ValueIOException rather than returning a
   * placeholder.
   */
  private static final long serialVersionUID = -2615423094388883876L;

  /**
   * Returns the name of the data source. In case of multiple instances, the returned name
   * should be associated with the current data source
   * @param charIndex - the index of the characteristic to reference
   * @param arrayIndex - the index that belongs to that characteristic.
   * @return String - the data source name
   */
  public abstract String getTraceString(int charIndex, int arrayIndex);

  /**
   * Checks whether the current value of the characteristic is void or not.
   * @param charIndex - the index of the characteristic to reference
   * @param arrayIndex - the index that belongs to that characteristic.
   * @return boolean - true if the value is void
   */
  public abstract boolean isNull(int charIndex, int arrayIndex) throws ValueIOException;
  
  /**
   * Checks whether a characteristic's value is valid or not.
   * @param charIndex - the index of the characteristic to reference
   * @param arrayIndex - the index that belongs to that characteristic.
   * @return boolean - true if the value is null or valid.
   */
  public abstract boolean isValid(int charIndex, int arrayIndex);
  
  /**
   * Gets the current value of the characteristic, if applicable for the arrayIndex context.
   * In case the value is not yet loadable at this time, throw a ValueIOException.
   * @param charIndex - the index of the characteristic to reference
   * @param arrayIndex - the index that belongs to that characteristic, can be 0.
   * @param vf - ISMValueFactory - a value factory to obtain the value from, if required.
   *             It is to be used if the required value is not already in the appropriate
   *             format. Other than that it is not to be used.
   * @return ISMValue - the current value of the instance.
   * @throws ValueIOException In case the value cannot be populated for whatever reason
   */
  public abstract ISMValue getValue(int charIndex, int arrayIndex, ISMValueFactory vf) throws ValueIOException;

  /**
   * Gets the current values of the characteristic, if applicable for the arrayIndex context.
   * Some of the values may not yet be loadable at this time, throw a ValueIOException in those cases.
   * @param charIndex - the index of the characteristic to reference
   * @param arrayIndex - the start index that belongs to that characteristic, can be 0.
   * @param arraySize - the size of the contained values, 0 if invalid
   * @param vf - ISMValueFactory - a value factory to obtain the value from, if required.
   *             It is to be used if the required value is not already in the appropriate
   *             format. Other than that it is not to be used.
   * @return ISMValue[] - the current value of the instance.
   * @throws ValueIOException In case the value cannot be populated for whatever reason
   */
  public abstract ISMValue[] getValues(int charIndex, int arrayIndex, int arraySize, ISMValueFactory vf) throws ValueIOException;

  /**
   * Sets the current value of the characteristic for a specific arrayIndex. Not all physical data source
   * implementations have to accept this function, but they have to have a defined behaviour
   * for unsupported cases.
   * May fail if arraySize is >= 2
   * @param charIndex - the index of the characteristic to reference
   * @param arrayIndex - the index that belongs to that characteristic, can be 0
   * @param value - ISMValue - the value to set
   * @param vf - ISMValueFactory - a value factory to obtain the value from, if required.
   *             It is to be used if the required value is not already in the appropriate
   *             format. Other than that it is not to be used.
   * @throws ValueIOException In case the value cannot be populated for whatever reason
   */
  public abstract void setValue(int charIndex, int arrayIndex, ISMValue value, ISMValueFactory vf) throws ValueIOException;

  /**
   * Sets the current values of the characteristic for a range of arrayIndex values.
   * May fail if arraySize is out of range compared to the number of values.
   * @param charIndex - the index of the characteristic to reference
   * @param arrayIndex - the index that belongs to that characteristic, can be 0.
   * @param arraySize - the number of array values. If incompatible with the second parameter -> ValueIOException
   * @param values - ISMValue[] - the values to set
   * @param vf - ISMValueFactory - a value factory to obtain the value from, if required.
   *             It is to be used if the required value is not already in the appropriate
   *             format. Other than that it is not to be used.
   * @throws ValueIOException In case the value cannot be populated for whatever reason
   */
  public abstract void setValues(int charIndex, int arrayIndex, int arraySize, ISMValue[] values, ISMValueFactory vf) throws ValueIOException;
  
  /**
   * As setValues, but all elements are set the same value.
   * May fail if arraySize is out of range compared to the number of values.
   */
  public abstract void setValues(int charIndex, int arrayIndex, int arraySize, ISMValue value, ISMValueFactory vf) throws ValueIOException;
  
  /**
   * Provides the interface view of the characteristic that is referenced in this data source
   * @return IRuntimeCharacteristic - the LDS characteristic that is represented by this data source
   */
  public abstract IRuntimeCharacteristic getCharacteristic(int charIndex);
  
  /**
   * Provides the array size of the contained array, if applicable
   * Maximum index is the one this function delivers MINUS 1
   * @param charIndex - the characteristic index to get the array size for
   * @return int - the array size, if known
   */
  public abstract int getArraySize(int charIndex);
  
  /**
   *  Returns the index of a directly contained characteristic
   *  Characteristics contained in arrays should be handled at the implementation level
   *  If not implemented, return -1.
   *
   * @param characteristicName - String the name of the searched characteristic
   * @return int the index to be used for getValue and getInfo functions
   */
  public int getCharacteristicIndex(String characteristicName) { 
    // The default -1 means "not found or not supported". Callers must check for it before passing
    // the result to getValue or the other indexed methods.
    return -1;
  }
}
