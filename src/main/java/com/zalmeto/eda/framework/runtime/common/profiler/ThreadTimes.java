package com.zalmeto.eda.framework.runtime.common.profiler;

import java.util.HashMap;
import java.util.Map;

/**
 * Handler for timing information by thread.
 * 
 */
public class ThreadTimes {
  /** Strategy maps. */
  private final Map timesMap = new HashMap ();

  /** Current strategy being executed. */
  private Map currentStrategy;

  /** Current strategy name being executed. */
  private String currentStrategyName;

  /** Current flow being executed. */
  private String currentFlow = "Business Objective Flow";

  /** Current object being executed. */
  private Timing currentObject;

  /** Current time in nanoseconds. */
  private long currentTime;

  /**
   * Gets timings for all strategies.
   * 
   * @return timings for all strategies
   */
  public Map getTimings () {
    return this.timesMap;
  }

  /**
   * Gets whether the handler is busy.
   * 
   * @return true if busy
   */
  public boolean isBusy () {
    // True only between startStrategy and stopStrategy.
    return (this.currentStrategy != null);
  }

  /**
   * Starts timing an object.
   * 
   * @param objName name of the object
   * @param flowObj true if a flow object, false if a simple object
   */
  public void startObject (final String objName, final boolean flowObj) {
    if (!flowObj) {
      // The key combines flow and object name, so the same object in different flows is timed
      // separately, while repeat calls within one flow add to one Timing.
      final String key = this.currentFlow + " : " + objName;
      // startStrategy must have run first; otherwise currentStrategy is null and this throws.
      this.currentObject = (Timing) this.currentStrategy.get (key);
      if (this.currentObject == null) {
        this.currentObject = new Timing (this.currentStrategyName, this.currentFlow, objName);
        this.currentStrategy.put (key, this.currentObject);
      }
      // The time is read after the lookup, so map work is not counted. Only one simple object is
      // timed at a time, and a second start before a stop replaces this reading.
      this.currentTime = GetTime.getTime ();
    } else {
      // Flow objects are not timed; they only name the flow for the objects inside them.
      this.currentFlow = objName;
    }
  }

  /**
   * Starts timing a strategy.
   * 
   * @param strategyName name of the strategy
   */
  public void startStrategy (final String strategyName) {
    this.currentStrategyName = strategyName;
    // An existing map is reused, so repeated runs of a strategy accumulate.
    this.currentStrategy = (Map) this.timesMap.get (strategyName);
    if (this.currentStrategy == null) {
      this.currentStrategy = new HashMap ();
      this.timesMap.put (strategyName, this.currentStrategy);
    }
  }

  /**
   * Stops timing an object.
   * 
   * @param endTime the time the object's completed execution in nanoseconds.
   * @param flowObj true if a flow object, false if a simple object
   */
  public void stopObject (final long endTime, final boolean flowObj) {
    if (!flowObj) {
      // currentTime switches from the start reading to the elapsed time, so endTime must be in
      // nanoseconds from the same time source.
      this.currentTime = endTime - this.currentTime;
      this.currentObject.addTime (this.currentTime, 1);
    } else {
      // Flow names do not stack: ending any flow returns to the default name.
      this.currentFlow = "Business Objective Flow";
    }
  }

  /**
   * Stops timing a strategy.
   */
  public void stopStrategy () {
    // Collected timings stay in timesMap; only the busy state ends.
    this.currentStrategy = null;
  }
}
