package com.zalmeto.eda.framework.common.utils.automapping;

import aQute.bnd.annotation.ProviderType;

/**
 * 
 * 
 * Simple interface to define a mappable item.
 *
 */
@ProviderType
public interface IMappableItem {
  
  /**
   * @return item's name
   */
  String getNameForMapping();
  
}
