/*
 * Holds per-characteristic working storage values in memory for a data source definition. The
 * constructor and readObject derive one size per characteristic, and each getPhysicalDataSource
 * call creates a new inner PhysicalDataSource holding a list of value slots per characteristic.
 * Slot indices are inclusive, so a characteristic with size n starts with slots 0..n, and setters
 * grow a list on demand. That inner class reads the outer characteristic array through
 * getCharacteristic.
 */
package com.zalmeto.eda.component.pdm.threads;

import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ISMValueFactory;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.pdm.ValueIOException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * An object that contains working storage data
 */
public class WorkingStorageDefinition extends AbstractDataSourceDefinition {
  private static final long serialVersionUID = 1L;
  
  /**
   * Stored and returned by getCrc. Nothing else in this class reads it.
   */
  private long crc;
  
  /**
   * The array position of each characteristic is the charIndex used by PhysicalDataSource.
   */
  private IRuntimeCharacteristic[] characteristics;
  /**
   * Transient, so readObject rebuilds it from characteristics. Subclasses pass it on to their
   * physical sources.
   */
  protected transient int[] sizes;
  
  /**
   * Creates the definition and derives the array sizes from the characteristics
   */
  public WorkingStorageDefinition(String name, 
                                  int ldsIndex,
                                  IRuntimeCharacteristic[] characteristics,
                                  long crc) {
    // Passes null for the object name and no child definitions.
    super(name, ldsIndex, null, (AbstractDataSourceDefinition[][])null);
    this.crc = crc;
    this.characteristics = characteristics;
    setupSizes();
  }
  
  /**
   * Requires a non-null characteristics array with no null entries, since each one is
   * dereferenced. An array characteristic gets its declared array size, and anything else gets 0.
   */
  private void setupSizes() {
    sizes = new int[characteristics.length];
    for(int i=0; i<characteristics.length; i++) {
      if (characteristics[i].isArray()) {
        sizes[i] = characteristics[i].getArrayVersion().getArraySize();
      } else {
        sizes[i] = 0;
      }
    }
  }
  
  /**
   * Gets the number of characteristics available in this data source
   * @return int - the number of characteristics
   */
  @Override
  public int getCharacteristicCount() {
    // Equals the characteristic count because setupSizes makes one entry per characteristic.
    return sizes.length;
  }
  
  /** Returns the PhysicalDataSource for all info contained in here
   */
  @Override
  public IRuntimePhysicalDataSource getPhysicalDataSource(Map data) {
    // The data map is not used. Each call returns a fresh source whose slots all start as null, so
    // separate callers never share values.
    return new PhysicalDataSource(sizes);
  }

  protected static IRuntimeCharacteristic[] getCharacteristics(WorkingStorageDefinition def) {
    // Returns a shallow copy: callers can replace entries without affecting the definition, but
    // the characteristic objects are shared.
    return def.characteristics.clone();
  }
  
  /**
   * Being an inner class, it reads the enclosing definition's characteristics and name.
   */
  protected class PhysicalDataSource extends IRuntimePhysicalDataSource {
    private static final long serialVersionUID = -124768998722823479L;
    /* The actual working storage data, if any, is to be held in the value list */
    private List<ISMValue>[] valueList;
    
    /**
     * Each list is pre-filled with sizes[i]+1 nulls. Size 5 gives six slots (indices 0 to 5), and
     * a scalar gives one slot at index 0.
     */
    protected PhysicalDataSource(int[] sizes) {
      valueList = new List[sizes.length];
      
      for(int i=0; i<sizes.length; i++) {
        int initialSize = sizes[i]+1;
        // sometimes, valueList[i] might not be used at all, so only series of nulls.
        // we do not care.
        valueList[i] = new ArrayList(initialSize);
        for(int j=0; j<initialSize; j++) {
          valueList[i].add(null);
        }
      }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String getTraceString(int charIndex, int arrayIndex) {
      return null;
    }
    
    /**
     * Returns the stored value without any range check
     */
    public ISMValue getValueDirect(int charIndex, int arrayIndex) {
      return valueList[charIndex].get(arrayIndex);
    }
    
    /**
     * Returns the stored values from arrayIndex up to and including arraySize, without any range check
     */
    public ISMValue[] getValuesDirect(int charIndex, int arrayIndex, int arraySize) {
      // arraySize is the inclusive last index, not a count. arrayIndex 2 and arraySize 4 return
      // three values, from indices 2, 3 and 4.
      ISMValue[] result = new ISMValue[arraySize-arrayIndex+1];
      for(int index=arrayIndex; index<=arraySize; index++) {
        result[index-arrayIndex] = valueList[charIndex].get(index);
      }
      
      return result;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isNull(int charIndex, int arrayIndex) throws ValueIOException {
      // Stored null values are still reported as not null here.
      return false;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isValid(int charIndex, int arrayIndex) {
        return true;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public ISMValue getValue(int charIndex, int arrayIndex, ISMValueFactory vf) throws ValueIOException {
      List<ISMValue> list = valueList[charIndex];
      // An index at or past the end throws DS0060, with charIndex, arrayIndex, list size and name
      // as parameters.
      if (list.size() <= arrayIndex) {
        throw new ValueIOException("DS0060", Arrays.asList(new String[]{String.valueOf(charIndex),
                                                                        String.valueOf(arrayIndex),
                                                                        String.valueOf(list.size()),
                                                                        getName()}));
      } else {
        // A negative arrayIndex passes the size check, and get then throws, which is wrapped in
        // the same DS0060 error.
        try {
          return list.get(arrayIndex);
        } catch (IndexOutOfBoundsException ioobe) {
          throw new ValueIOException("DS0060", Arrays.asList(new String[]{String.valueOf(charIndex),
                                                                          String.valueOf(arrayIndex),
                                                                          String.valueOf(list.size()),
                                                                          getName()}),
                                                            ioobe);
        }
      }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public ISMValue[] getValues(int charIndex, int arrayIndex, int arraySize, ISMValueFactory vf) throws ValueIOException {
      ISMValue[] result = new ISMValue[arraySize-arrayIndex+1];
      ISMValue value;
      List<ISMValue> list = valueList[charIndex];
      
      // Both the start index and the inclusive last index must lie inside the list, otherwise
      // DS0061 is thrown and nothing is read.
      if ((list.size() <= arrayIndex) || (list.size() <= arraySize)) {
        throw new ValueIOException("DS0061", Arrays.asList(new String[]{String.valueOf(charIndex),
                                                                        String.valueOf(arrayIndex),
                                                                        String.valueOf(arraySize),
                                                                        String.valueOf(list.size()),
                                                                        getName()}));
      } else {
        for(int index=arrayIndex; index<=arraySize; index++) {
          value = valueList[charIndex].get(index);
          result[index-arrayIndex] = value;
        }
      }
      return result;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setValue(int charIndex, int arrayIndex, ISMValue value, ISMValueFactory vf) {
      List<ISMValue> list = valueList[charIndex];
      // Writing past the end extends the list with nulls. On a list of size 3, setting index 5
      // first adds three nulls, which also raises getArraySize to 5.
      while (list.size() <= arrayIndex) {
        list.add(null);
      }
      list.set(arrayIndex, value);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setValues(int charIndex, int arrayIndex, int arraySize, ISMValue[] values, ISMValueFactory vf) throws ValueIOException {
      List<ISMValue> characteristicValues = valueList[charIndex];
      // Grows the list until the inclusive last index arraySize exists.
      while (characteristicValues.size() <= arraySize) {
        characteristicValues.add(null);
      }
      
      // values must hold at least arraySize-arrayIndex+1 elements; values[0] goes to slot
      // arrayIndex.
      for(int index = arrayIndex; index <= arraySize; index++){
        characteristicValues.set(index, values[index-arrayIndex]);
      }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setValues(int charIndex, int arrayIndex, int arraySize, ISMValue value, ISMValueFactory vf) {
      List<ISMValue> ismvalues = valueList[charIndex];
      while (ismvalues.size() <= arraySize) {
        ismvalues.add(null);
      }
      
      // Writes the same value reference into every slot from arrayIndex to arraySize inclusive.
      for(int index = arrayIndex; index <= arraySize; index++){
        ismvalues.set(index, value);
      }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IRuntimeCharacteristic getCharacteristic(int charIndex) {
      return characteristics[charIndex];
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public int getArraySize(int charIndex) {
      List<ISMValue> list = valueList[charIndex];
      // Returns the highest valid index rather than the slot count, matching the inclusive sizes:
      // six slots give 5.
      return list.size()-1;
    }
  }

  /**
   * Returns the value given to the constructor, which is kept across serialization.
   */
  public long getCrc() {
     return crc;
  }

  
  /* Custom serialization code, prefixing the serialized form with a version number */
  private void writeObject(ObjectOutputStream outs) throws IOException {
    // Written before the default fields, so readObject must consume it first.
    outs.writeInt(0); // Version "0"
    outs.defaultWriteObject();
  }
  
  private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException {
    ins.readInt(); // Version - ignore
    ins.defaultReadObject();
    // sizes is transient, so it is rebuilt from the characteristics
    setupSizes();
  }
}
