/*
 * Builds a working storage whose characteristics can have child working storages.
 * getPhysicalDataSource asks each non-null child definition for its own physical data source
 * several times and groups the results per child slot. It hands these, with the inherited sizes
 * and a copy of the characteristic array, to a HierarchicalWorkingStorage. Serialization frames
 * this class's fields with a leading version int.
 */
package com.zalmeto.eda.component.pdm.threads;

import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Map;

/**
 * Working storage definition with hierarchical setup, i.e. one entry
 * contains one or more children.
 */
public class HierarchicalWorkingStorageDefinition extends WorkingStorageDefinition {
  private static final long serialVersionUID = 1L;
  
  /**
   * Child slot i pairs with childSizes[i]; null slots get no list in the result.
   */
  private WorkingStorageDefinition[] children;
  private int[] childSizes;
  
  public HierarchicalWorkingStorageDefinition(String name, 
                                              int ldsIndex,
                                              IRuntimeCharacteristic[] characteristics,
                                              WorkingStorageDefinition[] children,
                                              int[] childSizes,
                                              long crc) {
    super(name, ldsIndex, characteristics, crc);
    this.children = children;
    this.childSizes = childSizes;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public IRuntimePhysicalDataSource getPhysicalDataSource(Map data) {
    // Each non-null child slot gets its own list, so every source created below is a separate
    // instance.
    ArrayList<HierarchicalWorkingStorage>[] wsArray = (ArrayList<HierarchicalWorkingStorage>[]) new ArrayList[children.length];
    for (int i = 0; i < children.length; i++) {
      if (children[i] != null) {
        wsArray[i] = new ArrayList<HierarchicalWorkingStorage>();
        // TODO -- range check i
        wsArray[i].add((HierarchicalWorkingStorage) children[i].getPhysicalDataSource(data));
        // A null childSizes array treats every child as size 0. For a positive size n the list
        // ends with n+1 sources, e.g. size 3 gives 4. A negative size keeps only the first source.
        int arraySize = (childSizes == null) ? 0 : childSizes[i];
        if (arraySize == 0) {
          wsArray[i].add((HierarchicalWorkingStorage) children[i].getPhysicalDataSource(data));
        } else if (arraySize > 0) {
          for (int j = 0; j < arraySize; j++) {
            wsArray[i].add((HierarchicalWorkingStorage) children[i].getPhysicalDataSource(data));
          }
        }
      }
    }
    // sizes is the array the parent derived from the characteristics. getCharacteristics passes a
    // clone, so replacing its slots does not touch this definition.
    return new HierarchicalWorkingStorage(getName(), sizes, getCharacteristics(this), childSizes, wsArray);
  }

  /* Custom serialization code, prefixing the serialized form with a version number */
  private void writeObject(ObjectOutputStream outs) throws IOException {
    // Java serialization calls this only for this class's own fields, and the parent writes its
    // own. The int must be written before the fields because readObject reads it back first.
    outs.writeInt(0); // Version "0"
    outs.defaultWriteObject();
  }
  
  private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException {
    // The value is discarded, but reading it keeps the stream aligned for defaultReadObject.
    ins.readInt(); // Version - ignore
    ins.defaultReadObject();
  }

}
