package com.zalmeto.stratman.decisionagent.business;

import java.io.Serializable;

/**
 * This class can be used to query properties of an
 * <code>ExecutableStrategy</code> at runtime.
 * 
 * @see JSEMBridgeRouter#getRuntimeProperties ( String )
 */
public class RuntimeProperties implements IRuntimeProperties, Serializable {
  /**
   * Representing the version of the class. 
   */
  private static final long serialVersionUID = 1L;
  /**
   * Transient, so this field is not serialized. In a deserialized copy it is null and every getter
   * throws NullPointerException.
   */
  private transient com.zalmeto.eda.component.decisionagent.IRuntimeProperties rp;

  /**
   * Creates an instance wrapping the given runtime properties.
   * 
   * @param modelRuntimeProperties
   *          is the runtime properties
   */
  public RuntimeProperties(
      com.zalmeto.eda.component.decisionagent.IRuntimeProperties modelRuntimeProperties) {
    // Stores a reference, not the counts, so each getter reads the current value from the wrapped
    // instance.
    rp = modelRuntimeProperties;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public int getExecutionCountWithErrors() {
    return rp.getExecutionCountWithErrors();
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public int getExecutionCountWithoutErrors() {
    return rp.getExecutionCountWithoutErrors();
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public int getTotalExecutionCount() {
    return rp.getTotalExecutionCount();
  }
}
