/*
 * Extends a mappable reference with staged edits. Current name, length and scale sit beside
 * setters for new values, along with methods to check for edits, build the modified
 * characteristic, apply edits to a characteristic or discard them.
 */
package com.zalmeto.eda.framework.dataconnector.business.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ICharacteristic;

@ProviderType
public interface IEditableMappableCharacteristicReference extends IMappableCharacteristicReference {

  public int getCurrentLength();
  public int getCurrentScale();
  public String getCurrentName();

  public void setNewName(String name);
  public void setNewLength(int length);
  public void setNewScale(int scale);

  public ICharacteristic getModifiedCharacteristic();

  public void applyModifications(ICharacteristic character);
  public boolean isModified();
  public void clearModifications();

}
