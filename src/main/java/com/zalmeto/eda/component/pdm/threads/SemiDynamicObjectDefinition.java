package com.zalmeto.eda.component.pdm.threads;

import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;

/*
 * A class that represents a static business object
 * Also adds the ability to extend arrays 
 */
public class SemiDynamicObjectDefinition extends AbstractDynamicObjectDefinition {
  /**
   * Subclasses of ObjectDefinition report their model type through getModelType. This one differs
   * only in that report.
   */
  private static final long serialVersionUID = 3845134498934002209L;

  public SemiDynamicObjectDefinition(String name, int index, String objName,
                          String[] characteristicNames,
                          IRuntimeCharacteristic[] characteristics) {
    super(name, index, objName, characteristicNames, characteristics);
  }

  public SemiDynamicObjectDefinition(String name, int index, String objName,
                          String[] characteristicNames,
                          IRuntimeCharacteristic[] characteristics,
                          ObjectDefinition[][] children) {
    super(name, index, objName, characteristicNames, characteristics, children);
  }

  /**
   *  Gets the model type of this object definition
   *
   *  @return ModelType the value. This class supports
   *          only model changes that extend arrays.
   */
  @Override
  public ModelType getModelType() {
    // Overrides ObjectDefinition's STATIC to allow array extension only.
    return ModelType.SEMI_DYNAMIC;
  }
  
}
