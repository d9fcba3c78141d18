/*
 * Adds to the base request a free-form map of named request values, held by reference with no
 * copying or checks.
 */
package com.zalmeto.eda.ea.api.ib.datamap;

import com.zalmeto.eda.ea.api.ib.DefaultInterfaceBrokerRequest;

import java.util.Map;

public class DefaultInterfaceBrokerDataMapRequest extends DefaultInterfaceBrokerRequest
    implements InterfaceBrokerDataMapRequest {

  /**
   * Serialization checks this value for this subclass separately from the parent's.
   */
  public static final long serialVersionUID = -8580505676052550047L;

  private Map<String, Object> requestDataMap;

  @Override
  public void setRequestDataMap(Map<String, Object> requestDataMap) {
    this.requestDataMap = requestDataMap;
  }

  @Override
  public Map<String, Object> getRequestDataMap() {
    return requestDataMap;
  }

}
