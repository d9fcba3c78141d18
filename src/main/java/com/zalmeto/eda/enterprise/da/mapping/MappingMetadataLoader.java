package com.zalmeto.eda.enterprise.da.mapping;

import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;

import java.util.List;

/**
 * Interface for interface to get the mapping metadata.
 */
public interface MappingMetadataLoader {

  /**
   * Gets the metadata.
   *
   * @return Metadata.
   * @throws InterfaceBrokerSystemException
   */
  List<MappingConfig> getMetadata() throws InterfaceBrokerSystemException;
}
