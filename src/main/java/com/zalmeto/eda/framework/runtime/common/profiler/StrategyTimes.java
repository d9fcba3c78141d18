package com.zalmeto.eda.framework.runtime.common.profiler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Aggregation of times by decision strategy.
 */
public class StrategyTimes implements Comparable {
  /** Strategy name for the object - used to group results. */
  private final String strategyName;

  /** Total time spent executing objects from the strategy in nanoseconds. */
  private long totalTime;

  /** Times per flow within the strategy. */
  private final Map flowMap;

  /** List of flow times. */
  private final List flowList;

  /** List of object times, built by {@link #sort()}. */
  private List objectList;

  /**
   * Constructs times for a strategy.
   * 
   * @param strategyName name of the strategy
   */
  public StrategyTimes (final String strategyName) {
    super ();
    this.strategyName = strategyName;
    this.flowMap = new HashMap ();
    this.flowList = new ArrayList ();
  }

  /**
   * Adds a timing to the strategy.
   * 
   * @param timing timing to add
   */
  public void addTiming (final Timing timing) {
    // The strategy total counts every timing added, whatever its flow.
    this.totalTime += timing.getTotalTime ();

    // Timings are grouped by flow name. The first timing for a name creates the flow and appends
    // it to flowList, so until sort() runs the list holds flows in first-seen order.
    FlowTimes flow = (FlowTimes) this.flowMap.get (timing.getFlowName ());
    if (flow == null) {
      flow = new FlowTimes (timing.getFlowName ());
      this.flowMap.put (timing.getFlowName (), flow);
      this.flowList.add (flow);
    }
    flow.addTiming (timing);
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
    // strategy first. The cast throws for anything that is not a StrategyTimes.
    int result = 0;
    final long totalTime2 = ( (StrategyTimes) ob).getTotalTime ();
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
    // Only total time is compared, not the name, so two strategies with the same total are equal.
    if (o instanceof StrategyTimes) {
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
    // This folds the 64-bit total into 32 bits in the same way as Timing.hashCode, which keeps it
    // consistent with equals.
    hash = 53 * hash + (int) (this.totalTime ^ (this.totalTime >>> 32));
    return hash;
  }

  /**
   * Gets a flow given the index of the flow.
   * 
   * @param index index of flow
   * @return found flow
   */
  public FlowTimes getFlowTimes (final int index) {
    return (FlowTimes) this.flowList.get (index);
  }

  /**
   * Gets an object given the index of the object.
   * 
   * @param index index of object
   * @return found object
   */
  public Timing getObjectTime (final int index) {
    // objectList stays null until sort() has run, so this method and getTotalObjects throw if
    // called before then.
    return (Timing) this.objectList.get (index);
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
   * Gets the total flows in the strategy.
   * 
   * @return total flows in the strategy
   */
  public int getTotalFlows () {
    return this.flowList.size ();
  }

  /**
   * Gets the total objects in the strategy.
   * 
   * @return total objects in the strategy
   */
  public int getTotalObjects () {
    return this.objectList.size ();
  }

  /**
   * Gets the total time spent executing objects from the strategy in nanoseconds.
   * 
   * @return total time spent executing objects from the strategy in nanoseconds.
   */
  public long getTotalTime () {
    return this.totalTime;
  }

  /**
   * Sort the strategy times.
   */
  public void sort () {
    int totalObjects = 0;
    // The visiting order below does not affect the result, because the collected objects are
    // sorted again at the end.
    Collections.sort (this.flowList);
    for (int flowNum = this.flowList.size () - 1; flowNum >= 0; flowNum--) {
      final FlowTimes flowTimes = (FlowTimes) this.flowList.get (flowNum);
      flowTimes.sort ();
      totalObjects += flowTimes.getTotalObjects ();
    }

    // The capacity comes from the count just summed, so the list never has to grow.
    this.objectList = new ArrayList (totalObjects);

    for (int flowNum = this.flowList.size () - 1; flowNum >= 0; flowNum--) {
      final FlowTimes flowTimes = (FlowTimes) this.flowList.get (flowNum);

      for (int objectNum = flowTimes.getTotalObjects () - 1; objectNum >= 0; objectNum--) {
        this.objectList.add (flowTimes.getObjectTime (objectNum));
      }
    }
    // Objects from all flows end up in one list, slowest first.
    Collections.sort (this.objectList);
  }
}
