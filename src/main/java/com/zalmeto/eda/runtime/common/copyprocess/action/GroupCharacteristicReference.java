package com.zalmeto.eda.runtime.common.copyprocess.action;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeSubgroupCharacteristic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Node in a copy mapping tree. The builder's root has a null characteristic, and each child is an
 * attribute or a subgroup reference.
 */
@ProviderType
public class GroupCharacteristicReference implements Serializable {

  /**
   * Serial version.
   */
  private static final long serialVersionUID = 2458580096230734774L;

  private final IRuntimeSubgroupCharacteristic characteristic;
  /**
   * A null list stands for empty; the getters never return null.
   */
  private List<GroupCharacteristicReference> attributes;
  private List<GroupCharacteristicReference> subGroups;
  private DataType dataType;

  /**
   * Creates a new {@link GroupCharacteristicReference} with the given values.
   * 
   * @param characteristic
   */
  public GroupCharacteristicReference(IRuntimeSubgroupCharacteristic characteristic) {
    this.characteristic = characteristic;
  }

  /**
   * Returns this characteristic's reference.
   * 
   * @return this characteristic's reference.
   */
  public IRuntimeSubgroupCharacteristic getCharacteristic() {
    return characteristic;
  }

  /**
   * @return the attributes
   */
  public List<GroupCharacteristicReference> getAttributes() {
    // Returns the stored list itself, not a copy. When nothing is set it returns an immutable
    // empty list.
    return getReferences(attributes);
  }

  /**
   * @param list the attributes to set
   */
  public void setAttributes(List<GroupCharacteristicReference> list) {
    attributes = setReferences(attributes, list);
  }

  /**
   * @return the sub-groups
   */
  public List<GroupCharacteristicReference> getSubGroups() {
    return getReferences(subGroups);
  }

  /**
   * @param list the sub-groups to set
   */
  public void setSubGroups(List<GroupCharacteristicReference> list) {
    subGroups = setReferences(subGroups, list);
  }

  /**
   * Returns a list of references to attributes / subgroups, never {@code null}.
   * 
   * @param test the current list.
   * @return a list of references to attributes / subgroups, never {@code null}.
   */
  private List<GroupCharacteristicReference> getReferences(List<GroupCharacteristicReference> test) {
    if (test == null) {
      return Collections.emptyList();
    }
    return test;
  }

  /**
   * Sets the new list of references to attributes / subgroups.
   * 
   * @param test the list of references to modify.
   * @param list the new list of attributes / subgroups to set.
   * @return the new modified list.
   */
  private List<GroupCharacteristicReference> setReferences(List<GroupCharacteristicReference> test,
      List<GroupCharacteristicReference> list) {
    // A null or empty list clears any existing list in place and stores null. A list obtained
    // earlier from the getter therefore becomes empty too.
    if (list == null || list.isEmpty()) {
      if (test != null) {
        test.clear();
      }
      return null;
    }

    List<GroupCharacteristicReference> result = test;
    if (result == null) {
      // The first set copies the caller's list so later changes to it don't leak in. Later sets
      // refill the same instance.
      result = new ArrayList<GroupCharacteristicReference>(list);
    } else if (result != list) {
      result.clear();
      result.addAll(list);
    }
    return result;
  }

  /**
   * Returns this characteristic's data type (only valid for attributes).
   * 
   * @return this characteristic's data type (only valid for attributes).
   */
  public DataType getDataType() {
    // Set by the builder only on attribute references; null on the root and on subgroups.
    return dataType;
  }

  /**
   * Sets this characteristic's data type (only valid for attributes).
   * 
   * @param dataType
   */
  public void setDataType(DataType dataType) {
    this.dataType = dataType;
  }

}
