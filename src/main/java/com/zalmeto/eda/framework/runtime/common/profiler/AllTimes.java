package com.zalmeto.eda.framework.runtime.common.profiler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stores profiler timings for a run.
 * 
 */
public class AllTimes
{
    /** A <code>java.util.Map</code> interface containing mapping 
     * of each strategy name to the strategy timings.
     */
    private final Map strategyMap;
    
    /** A <code>java.util.List</code> interface contains each
     * strategy and it various timings.
     */
    private final List strategyList;
    
    /** A <code>java.util.List</code> interface contains 
     * flow/process timings.
     */
    private List objectList;
    
    /** Total amount of elapsed time for all objects in
     *  all strategies.
     */
    private long totalTime;
    
    /** Constructor.
     */
    public AllTimes()
    {
        super();
        strategyMap = new HashMap();
        strategyList = new ArrayList();
    }
    
    /** Adds a timing object to the collection.
     * 
     * @param timing <code>Timing</code> instance to be added.
     */
    public void addTiming(Timing timing)
    {
        // The grand total is added before routing, so it always equals the sum over all
        // strategies.
        totalTime += timing.getTotalTime();
        StrategyTimes strategy = (StrategyTimes)strategyMap.get(timing.getStrategyName());
        if(strategy == null)
        {
            // The first timing for a name creates the entry. The map and the list always hold the
            // same StrategyTimes instances, with the list in first-seen order until sort().
            strategy = new StrategyTimes(timing.getStrategyName());
            strategyMap.put(timing.getStrategyName(), strategy);
            strategyList.add(strategy);
        }
        strategy.addTiming(timing);
    }
    
    /** Retrieves all timings for the entry specified in <code>index</code>.
     * 
     * @param index Entry within associated data structure from which timings
     *        are to be retrieved.
     * @return Associated timings for <code>index</code>.
     */
    public StrategyTimes getStrategyTimes(int index)
    {
        return (StrategyTimes)strategyList.get(index);
    }
    
    /** Retrieves all timings for the entry specified in <code>key</code>.
     * 
     * @param key Entry within associated data structure from which timings
     *        are to be retrieved.
     * @return Associated timings if <code>key</code> is valid, else
     * <i>null</i> is returned.
     */
    public StrategyTimes getStrategyTimes(String key)
    {
        return (StrategyTimes)strategyMap.get(key);
    }
    
    /** Retrieves flow/process timings for the specified index.  Timings can only
     * be retrieved after all strategies are complete.
     * @param index Index to entry in data structure.
     * @return Flow/process timings for the index specified.
     */
    public Timing getObjectTime(int index)
    {
        // objectList exists only after sort(). Before the first sort, this and getTotalObjects
        // throw NullPointerException, and timings added after a sort are missing until sort() runs
        // again.
        return (Timing) objectList.get(index);
    }
    
    /** Retrieves the total number of strategies in the collection.
     * 
     * @return The total number of strategies in the collection.
     */
    public int getTotalStrategies()
    {
        return strategyList.size();
    }
    
    /** Retrieves the total number of flows/processes within all
     *  strategies.
     * 
     * @return The total number of flows/processes within all
     *         strategies.
     */
    public int getTotalObjects()
    {
        return objectList.size();
    }
    
    /** Retrieves the total elapsed time for all strategies.
     * 
     * @return The total elapsed time for all strategies for the current
     * run.
     */
    public long getTotalTime()
    {
        return totalTime;
    }
 
    /** Sorts all timings from highest elapsed time to lowest, including strategy 
     * timings.  A sorted collection of all timings (regardless of strategy and 
     * flow/process) is created.
     */
    public void sort()
    {
        // The first pass sorts each strategy and counts its objects so the combined list can be
        // sized exactly.
        int totalObjects = 0;
        // Strategies are reordered by StrategyTimes' own compareTo.
        Collections.sort(strategyList);
        for(int strategyNum = strategyList.size()-1;strategyNum >= 0;strategyNum--)
        {
            StrategyTimes strategyTimes = (StrategyTimes)strategyList.get(strategyNum);
            strategyTimes.sort();
            totalObjects += strategyTimes.getTotalObjects();
        }
        
        // create a list of all timings sorted from longest to shortest
        objectList = new ArrayList(totalObjects);
        // The second pass copies every flow/process timing from every strategy into one list. A
        // new list is built on each call, so repeated sorts never duplicate entries.
        for(int strategyNum = strategyList.size()-1;strategyNum >= 0;strategyNum--)
        {
            StrategyTimes strategyTimes = (StrategyTimes)strategyList.get(strategyNum);
            for(int objectNum = strategyTimes.getTotalObjects()-1;objectNum >= 0;objectNum--)
                objectList.add(strategyTimes.getObjectTime(objectNum));
        }
        // Timing's compareTo decides report order. Collections.sort is stable, so ties keep the
        // order of the copy loop.
        Collections.sort(objectList);
    }

}
