package com.zalmeto.eda.component.pdm.threads;

import com.zalmeto.eda.framework.runtime.common.INamed;

import java.io.Serializable;
import java.util.Map;

/**
 * Defines all capabilities of a data source definition.
 * A data source is associated with a Logical Data Source in the Data Model
 * A data source definition is an adapter which accesses an underlying data source, usually
 * represented by one or more programs, which implement the data or some subset of the
 * overall data in the Data Model
 */
public interface IRuntimeDataSourceDefinition extends INamed, Serializable {
  /**
   * Gets the logical data source for which this is a valid interface
   * {@link com.zalmeto.eda.framework.runtime.common.INamed#getName()}
   * @return int the index of the associated LDS
   */
  public int getLogicalDataSource();
  
  /**
   * Gets the number of characteristics available in this data source
   * @return int - the number of characteristics
   */
  public int getCharacteristicCount();
  
  /**
   * Gets the PhysicalDataSource corresponding to this data source definition
   * @return IRuntimePhysicalDataSource
   */
  public IRuntimePhysicalDataSource getPhysicalDataSource(Map sessionProperties);
}
