/*
 * Adds a free-form map of named response values to the base response, held by reference and null
 * until set.
 */
package com.zalmeto.eda.ea.api.ib.datamap;

import com.zalmeto.eda.ea.api.ib.DefaultInterfaceBrokerResponse;

import java.util.Map;

public class DefaultInterfaceBrokerDataMapResponse extends DefaultInterfaceBrokerResponse implements
    InterfaceBrokerDataMapResponse {

  public static final long serialVersionUID = -8472958869607329905L;

  /** The response data map. */
  private Map<String, Object> responseDataMap;

  @Override
  public void setResponseDataMap(Map<String, Object> responseDataMap) {
    this.responseDataMap = responseDataMap;
  }

  @Override
  public Map<String, Object> getResponseDataMap() {
    // Returns the stored map itself, so edits through it change this response.
    return responseDataMap;
  }

}
