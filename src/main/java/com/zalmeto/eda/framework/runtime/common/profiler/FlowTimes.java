package com.zalmeto.eda.framework.runtime.common.profiler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Contains all timings associated with a strategy flow.  These timings are internal
 * to a strategy.
 * 
 */
public class FlowTimes implements Comparable
{
    /** Flow name.
     */
    private final String flowName;
    
    /** The mapping between an object/process name within a flow
     *  and it's associated time information.
     */
    private final Map objectMap;
    
    /** The timing information for strategy objects/process.
     */
    private final List objectList;
    
    /** Total amount of elapsed time for all objects in
     *  this flow.
     */
    private long totalTime;
    
    /** Constructor.
     * 
     * @param flowName Name of the associated flow.
     */
    public FlowTimes(String flowName)
    {
        super();
        this.flowName = flowName;
        objectMap = new HashMap();
        objectList = new ArrayList();
    }
    
    /** Adds the passed timing to the collection.  If a timing for the
     * same object already exists the passed time is added to it.
     * 
     * @param timing <code>Timing</code> instance to be added.
     */
    public void addTiming(Timing timing)
    {
        // The flow total counts every added timing, including those merged into an existing
        // object.
        totalTime += timing.getTotalTime();
        // Keyed by object name only. A repeated name adds its time and call count to the first
        // Timing stored, which is mutated, and the passed instance is not kept.
        Timing object = (Timing)objectMap.get(timing.getObjectName());
        if(object == null)
        {
            objectMap.put(timing.getObjectName(), timing);
            objectList.add(timing);
        }
        else
            object.addTime(timing.getTotalTime(), timing.getCallCount());
    }

    /**  Compares this timing with the specified object for order.  The comparison
     * only applies to the total amount of elapsed time, longest first.
     * 
     * @param obj The object to be compared.
     * @return A negative integer, zero, or a positive integer
     * if this object has more, the same, or less elapsed time than the
     * specified object.
     */
    public int compareTo(Object obj)
    {
        FlowTimes cmp = (FlowTimes)obj;
        long cmpTime = cmp.getTotalTime();
        
        // Reversed order so longer times sort first. For example, this 500 against 200 gives -1,
        // so this one sorts ahead. Comparing instead of subtracting avoids overflow when narrowing
        // long to int.
        return (cmpTime < this.totalTime ? -1 : (cmpTime == this.totalTime ? 0 : 1));
    }

    /** Compares two FlowTimes instances for equality - they're just
     * comparing the elapsed times.
     * 
     * @param obj The object to be compared.
     * @return <i>true</i> if object values are equal,
     * otherwise <i>false</i>.
     */
    public boolean equals(Object obj)
    {
        // Equality depends on elapsed time alone, so two different flows with the same total are
        // equal. This keeps equals consistent with compareTo.
        if(obj instanceof FlowTimes)
            return (compareTo(obj) == 0);
        else
            return false;
    }

    /** Returns the hash code, calculated using
     * elapsed time.  This method supports {@link #equals(Object)}
     * by returning the same value for timings that are equal.
     * 
     * @return a hash code based on <code>totalTime</code>.
     */
    public int hashCode()
    {
        int hash = 5;
        // Folds the long into an int the same way Long.hashCode does, so equal totals give equal
        // hashes. The total changes as timings are added, so the hash changes too.
        hash = 53 * hash + (int) (this.totalTime ^ (this.totalTime >>> 32));
        return hash;
    }

    /** Retrieves the flow's name.
     * 
     * @return The flow's name.
     */
    public String getFlowName()
    {
        return flowName;
    }
    
    /** Retrieves timings from the index (i.e., flow/process).
     * 
     * @param index The index to the flow/process.
     * @return The timings associated with this flow/process.
     */
    public Timing getObjectTime(int index)
    {
        return (Timing) objectList.get(index);
    }
    
    /** Retrieves total number of flow/process named in 
     * this strategy flow.
     * 
     * @return The total number of flows/proceses named in 
     * this strategy flow.
     */
    public int getTotalObjects()
    {
        return objectList.size();
    }
    
    /** Retrieves total time for this strategy flow.
     * 
     * @return Total elapsed time for this strategy flow.
     */
    public long getTotalTime()
    {
        return totalTime;
    }
    
    /** Sorts all associated process/flows from highest 
     * elapsed time to lowest.
     */
    public void sort()
    {
        // Order comes from Timing's compareTo.
        Collections.sort(objectList);
    }

}
