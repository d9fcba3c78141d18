/*
 * Map-backed IData whose HashMap is created on first access. A null name reads as null, and a
 * write with a null name or value is ignored, so a stored null cannot be told apart from an absent
 * one. getLayout is not supported.
 */
package com.zalmeto.eda.component.externalcall.runtime;

import com.zalmeto.stratman.datasources.runtime.IData;

import java.util.HashMap;
import java.util.Map;

class SimpleDataContainer implements IData {
  private Map data;

  @Override
  public Object getValue(final String name) {
    if (name != null) {
      return getData().get(name);
    }

    return null;
  }

  @Override
  public void setValue(final String name, final Object value) {
    if (name != null && value != null) {
      getData().put(name, value);
    }
  }

  @Override
  public String getLayout() {
    throw new UnsupportedOperationException("Unsupported for this implementation.");
  }

  private Map getData() {
    if (data == null) {
      data = new HashMap();
    }

    return data;
  }
}
