package com.zalmeto.eda.framework.runtime.common.profiler;

/**
 * Determines the current time.
 * 
 */
public final class GetTime
{   
    /** Constructor - private so no instances are being created.
     */
    private GetTime() {}
    
    /** Retrieves current time operating platform.
     * 
     * @return The current time.
     */
    public static long getTime()
    {
        return getTimeJ();
    }
    
    /** Retrieves current time.
     * 
     * @return Current time.
     */
    public static long getTimeJ()
    {
        // nanoTime is meaningful only as the difference between two readings in the same JVM, not
        // as wall-clock time. Its unit matches the CSV "Time(ns)" column.
        return System.nanoTime();
    }
}
