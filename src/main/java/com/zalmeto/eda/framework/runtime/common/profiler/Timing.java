package com.zalmeto.eda.framework.runtime.common.profiler;

/**
 * Information about a particular object.
 */
public class Timing implements Comparable {
  /** Strategy name for the object - used to group results. */
  private final String strategyName;

  /** Flow name for the object. */
  private final String flowName;

  /** Name for the object - a simple object name or a flow name. */
  private final String objectName;

  /** Total time spent executing an object in nanoseconds. */
  private long totalTime;

  /** Total number of times the object was called. */
  private long callCount;

  /**
   * Constructs timings for a simple object.
   * 
   * @param strategyName name of the strategy
   * @param flowName name of the flow
   * @param objectName name of the simple object
   */
  public Timing (final String strategyName, final String flowName, final String objectName) {
    super ();
    this.strategyName = strategyName;
    this.flowName = flowName;
    this.objectName = objectName;
  }

  /**
   * Adds time to the object time.
   * 
   * @param time time to add to the object
   * @param count number of times to add
   */
  public void addTime (final long time, final long count) {
    // There is no overflow check. Each call from ThreadTimes adds a count of one.
    this.totalTime += time;
    this.callCount += count;
  }

  /**
   * Compares this object with the specified object for order. Returns a negative integer, zero, or a positive integer as this object is less
   * than, equal to, or greater than the specified object.
   * 
   * @param ob the object to be compared.
   * @return a negative integer, zero, or a positive integer as this object is less than, equal to, or greater than the specified object.
   */
  public int compareTo (final Object ob) {
    // The order is reversed: a larger total compares as smaller, so sorting puts the slowest
    // first. For example, this at 5 ms against 3 ms gives -1. Equal totals give 0, and
    // Collections.sort is stable, so such objects keep their prior order.
    int result = 0;
    final long totalTime2 = ( (Timing) ob).getTotalTime ();
    if (totalTime2 < this.totalTime) {
      result = -1;
    } else if (totalTime2 == this.totalTime) {
      result = 0;
    } else {
      result = 1;
    }
    return result;
  }

  /**
   * Indicates whether some other object is "equal to" this one. Return true if this object is the same as the obj argument; false otherwise.
   * 
   * @param o the reference object with which to compare.
   * @return Return true if this object is the same as the obj argument; false otherwise.
   */
  public boolean equals (final Object o) {
    boolean result = false;
    // Only total time is compared, so different objects with the same total are equal.
    if (o instanceof Timing) {
      result = compareTo (o) == 0;
    }
    return result;
  }

  /**
   * Returns a hash code value for the object.
   * 
   * 
   * @return a hash code value for the object.
   */
  public int hashCode () {
    int hash = 5;
    // Folds the 64-bit total into 32 bits: a total of 0x100000002 gives 1 XOR 2 = 3, so the hash
    // is 53 * 5 + 3 = 268. The hash changes as time is added, so a Timing must not gain time while
    // it is held in a hashed collection.
    hash = 53 * hash + (int) (this.totalTime ^ (this.totalTime >>> 32));
    return hash;
  }

  /**
   * Gets the call count.
   * 
   * @return the call count
   */
  public long getCallCount () {
    return this.callCount;
  }

  /**
   * Gets the flow name.
   * 
   * @return the flow name
   */
  public String getFlowName () {
    return this.flowName;
  }

  /**
   * Gets the object name. For a flow, the name is the flow name.
   * 
   * @return the object name
   */
  public String getObjectName () {
    return this.objectName;
  }

  /**
   * Gets the strategy name.
   * 
   * @return the strategy name
   */
  public String getStrategyName () {
    return this.strategyName;
  }

  /**
   * Gets the total time spent executing an object in nanoseconds.
   * 
   * @return the total time spent executing an object in nanoseconds.
   */
  public long getTotalTime () {
    return this.totalTime;
  }
}
