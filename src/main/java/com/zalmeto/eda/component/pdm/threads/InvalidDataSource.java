package com.zalmeto.eda.component.pdm.threads;

import java.util.Map;

/**
 * This is just a marker that signals that a datasource is invalid.
 */
public class InvalidDataSource implements IRuntimeDataSourceDefinition {
  /**
   * Java serialization honours this field even though it is package-private rather than private.
   */
  static final long serialVersionUID = 8039525080984145026L;

  private String name;
  private int lds;
  
  public InvalidDataSource(String name, int lds) {
    this.name = name;
    this.lds = lds;
  }
  
  /**
   * Gets the logical data source for which this is a valid interface
   * {@link com.zalmeto.eda.framework.runtime.common.INamed#getName()}
   * @return int the index of the associated LDS
   */
  @Override
  public int getLogicalDataSource() {
    // The LDS index is still returned, so the marker can be matched to its logical data source.
    return lds;
  }
  
  /**
   * Gets the number of characteristics available in this data source
   * @return int - the number of characteristics
   */
  @Override
  public int getCharacteristicCount() {
    // As a marker it has no characteristics, so callers must detect it before asking for a count.
    throw new UnsupportedOperationException();
  }

  /**
   * Gets the PhysicalDataSource corresponding to this data source definition
   * @return IRuntimePhysicalDataSource
   */
  @Override
  public IRuntimePhysicalDataSource getPhysicalDataSource(Map data) {
    throw new UnsupportedOperationException();
  }

  /**
   * Returns the name of this data source
   */
  @Override
  public String getName() {
    return name;
  }
}
