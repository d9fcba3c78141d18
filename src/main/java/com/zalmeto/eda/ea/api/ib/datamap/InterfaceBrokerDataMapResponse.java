package com.zalmeto.eda.ea.api.ib.datamap;

import com.zalmeto.eda.ea.api.ib.InterfaceBrokerResponse;

import java.util.Map;

/**
 * Response variant carrying a map from String names to Object values alongside status, error code
 * and messages.
 */
public interface InterfaceBrokerDataMapResponse extends InterfaceBrokerResponse {

  /**
   * Sets the response data map.
   *
   * @param responseDataMap the new response data map
   */
  public void setResponseDataMap(Map<String, Object> responseDataMap);

  /**
   * Gets the response data map.
   *
   * @return the response data map
   */
  public Map<String, Object> getResponseDataMap();

}
