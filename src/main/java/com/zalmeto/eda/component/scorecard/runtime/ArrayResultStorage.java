package com.zalmeto.eda.component.scorecard.runtime;

import com.zalmeto.eda.framework.runtime.common.values.ISMValue;

/**
 * A value bound for a 1-based position of a result array. Ordered by position.
 */
public class ArrayResultStorage implements Comparable<ArrayResultStorage> {

  private final int index;

  private final ISMValue value;

  public ArrayResultStorage(final int index, final ISMValue value) {
    this.index = index;
    this.value = value;
  }

  public int getIndex() {
    return index;
  }

  public ISMValue getValue() {
    return value;
  }

  @Override
  public int compareTo(final ArrayResultStorage other) {
    return Integer.compare(index, other.index);
  }
}
