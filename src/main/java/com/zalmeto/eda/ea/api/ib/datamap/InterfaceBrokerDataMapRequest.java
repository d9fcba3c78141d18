package com.zalmeto.eda.ea.api.ib.datamap;

import com.zalmeto.eda.ea.api.ib.InterfaceBrokerRequest;

import java.util.Map;

/**
 * Request variant carrying a map from String names to Object values alongside the typed mapping
 * entries.
 */
public interface InterfaceBrokerDataMapRequest extends InterfaceBrokerRequest {

  /**
   * Sets the request data map.
   * 
   * @param requestDataMap the new request data map
   */
  public void setRequestDataMap(Map<String, Object> requestDataMap);

  /**
   * Gets the request data map.
   *
   * @return the request data map
   */
  public Map<String, Object> getRequestDataMap();

}
