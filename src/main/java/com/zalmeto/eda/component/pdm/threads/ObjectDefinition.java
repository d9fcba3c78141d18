package com.zalmeto.eda.component.pdm.threads;

import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.stratman.datasources.runtime.IData;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/*
 * A class that represents a static business object
 */
public class ObjectDefinition extends AbstractDataSourceDefinition {
  private static final long serialVersionUID = 1L;
  /**
   * Key in the data map under which the IData object must be stored.
   */
  public static final String OBJECT = "OBJECT";

  protected String[] characteristicList;
  protected IRuntimeCharacteristic[] characteristics;

  /**
   * Creates the object definition. Characteristic and Array Instance Definitions must be
   * matching. They are not bound to each other.
   * @param name String - the name of this definition
   * @param index int - the index of the LDS object this definition belongs to
   * @param objName String name of the object class
   * @param externalCharacteristicList String[] - the name of the characteristics, as used by tooling
   * @param characteristics IRuntimeCharacteristic - the data model characteristics (interface objects)
   */
  public ObjectDefinition(String name, int index, String objName,
                          String[] externalCharacteristicList,
                          IRuntimeCharacteristic[] characteristics) {
     // No children, so prepareChildren returns null for this definition.
     this(name, index, objName, externalCharacteristicList, characteristics, (ObjectDefinition[][])null);
  }

  public ObjectDefinition(String name, int index, String objName,
                          String[] externalCharacteristicList,
                          IRuntimeCharacteristic[] characteristics,
                          ObjectDefinition[][] children) {
    // Both arrays are kept by reference, not copied. removeCharacteristic and
    // setRuntimeCharacteristics change them in place.
    super(name, index, objName, children);
    this.characteristicList = externalCharacteristicList;
    this.characteristics = characteristics;
  }

  public int getCharacteristicCount() {
    // The count comes from the external names, so characteristics is expected to have the same
    // length.
    return characteristicList.length;
  }
  
  public List<IRuntimeCharacteristic> getRuntimeCharacteristics() {
    // Arrays.asList gives a fixed-size view backed by the array: set writes through, while add and
    // remove throw UnsupportedOperationException.
    return Arrays.asList(characteristics);
  }
  
  public void setRuntimeCharacteristics(List<IRuntimeCharacteristic> rcList) {
    // The assert only runs with assertions enabled. Without it, a longer list throws
    // ArrayIndexOutOfBoundsException, and a shorter one leaves the tail entries unchanged.
    assert (rcList.size() == characteristics.length) : String.format("New Runtime Characteristic list's size [%s]"
        + " must be the same as the old one [%s]", rcList.size(), characteristics.length);
    for (int i = 0; i < rcList.size(); i++) {
      characteristics[i] = rcList.get(i);
    }
  }
  
  public List<String> getExternalNames() {
    return Arrays.asList(characteristicList);
  }

  @Override
  public AbstractObjectDataSource getPhysicalDataSource(Map data) {
     // The same map is passed unchanged to every child definition.
     IData dataObj = (IData)data.get(OBJECT);
    if (dataObj == null) throw new IllegalArgumentException("Invalid data map");
    AbstractObjectDataSource[][] childPDSes = prepareChildren(data);
    return new PhysicalDataSource(getName(), characteristicList, characteristics, dataObj, childPDSes);
  }

  /**
   * Creates an array of PhysicalDataSource matrix for children PDSes
   * @param data - the data map given
   * @return 2-dim child data object PDSes (can contain nulls)
   */
  private AbstractObjectDataSource[][] prepareChildren(Map data) {
     // Both constructors only accept ObjectDefinition[][], so this cast matches what was stored.
     ObjectDefinition[][] children = (ObjectDefinition[][]) getChildren();
     AbstractObjectDataSource[][] childPDSes = null;
    // The result mirrors the shape of the definitions: null rows and null entries stay null.
    if (children != null) {
      int childCount = children.length;
      childPDSes = new AbstractObjectDataSource[childCount][];
      for (int i = 0; i < childCount; i++) {
        if (children[i] != null) {
          int length = children[i].length;
          childPDSes[i] = new AbstractObjectDataSource[length];
          for (int j = 0; j < length; j++) {
            if (children[i][j] != null) {
              childPDSes[i][j] = children[i][j].getPhysicalDataSource(data);
            }
          }
        }
      }
    }
    return childPDSes;
  }

  /**
   * As a non-static inner class, each instance refers to this definition, so serializing it also
   * serializes the definition.
   */
  private class PhysicalDataSource extends AbstractObjectDataSource {
    private static final long serialVersionUID = 8076556671207991L;

    PhysicalDataSource(String name, String[] externalNames, 
                       IRuntimeCharacteristic[] characteristics,
                       IData data, AbstractObjectDataSource[][] children) {
       super(name, externalNames, characteristics, data, children);
    }
  }

  /**
   * Entries are set to null, not removed, so getCharacteristicCount and the indexes of the other
   * characteristics stay unchanged.
   */
  public void removeCharacteristic(int index) {
    characteristics[index]=null;
    characteristicList[index]=null;
  }
  
  /**
   *  Gets the model type of this object definition
   *
   *  @return ModelType the value. Any definition that does
   *          not support changes in the model is STATIC.
   */
  public ModelType getModelType() {
    return ModelType.STATIC;
  }
  
  /* Custom serialization code, prefixing the serialized form with a version number */
  private void writeObject(ObjectOutputStream outs) throws IOException {
    // The version int is written before the default fields, and readObject must consume it first.
    outs.writeInt(0); // Version "0"
    outs.defaultWriteObject();
  }
  
  private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException {
    ins.readInt(); // Version - ignore
    ins.defaultReadObject();
  }

}
