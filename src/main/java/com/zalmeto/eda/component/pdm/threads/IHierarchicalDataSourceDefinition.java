package com.zalmeto.eda.component.pdm.threads;

/**
 * This data source definition can have children, which in turn can be array data source definitions
 */
public interface IHierarchicalDataSourceDefinition extends IRuntimeDataSourceDefinition {
  /**
   * Gets the name of the LDS associated with this data source
   * @return String - the name of the associated LDS
   */
  public String getLdsName();
  
  /**
   * Gets the child data source definitions, which can be data source array definitions
   * @return IHierarchicalDataSourceDefinition[][] - all children
   */
  public IHierarchicalDataSourceDefinition[][] getChildren();

}
