package com.zalmeto.eda.component.pdm.threads;

import com.zalmeto.eda.framework.runtime.pdm.ValueIOException;

/**
 * This physical data source has characteristics, which in turn can have array dimensions.
 * The class is declared abstract as it does not implement any of the abstract functions of
 * its parent class.
 */
public abstract class IHierarchicalPhysicalDataSource extends IRuntimePhysicalDataSource {
  /**
   * Explicit serialVersionUID keeps serialized subclass instances readable across recompiles. The
   * two setters below always throw UnsupportedOperationException unless a subclass overrides them,
   * so callers can only resize arrays on extensions that support it.
   */
  private static final long serialVersionUID = 6386180280268911380L;

  /**
   * Gets a child data source for the characteristic and index in the specified arrangement (i.e. 
   * which field caused the need for this array and which index to use in this arrangement)
   * @param charIndex int - the index of the characteristic that reads the array
   * @param arrangementIndex int - the index of the array arrangement
   * @return IRuntimePhysicalDataSource - the array instance definition
   * @throws ValueIOException
   */
  public abstract IRuntimePhysicalDataSource getChild(int charIndex, int arrangementIndex) throws ValueIOException;

  /**
   * Returns the array size of a particular char index, if applicable.
   * @param charIndex - int the index of the char to return the array size for
   * @return int - the array size, if an array, or 0
   */
  public abstract int getChildArraySize(int charIndex);
  
  /**
   * Not supported for hierarchical data sources - except in extensions
   */
  public void setChildArraySize(int arrangementIndex, int newArraySize) {
    // By default not supported
    throw new UnsupportedOperationException(this.getClass() + " does not support changing a child's array size");
  }
  
  /**
   * Not supported for hierarchical data sources - except in extensions
   */
  public void setArraySize(int charIndex, int newArraySize) {
    // By default not supported
    throw new UnsupportedOperationException(this.getClass() + " does not support changing a characteristic's array size");
  }

}
