package com.zalmeto.eda.framework.runtime.common.profiler;

import com.zalmeto.eda.framework.runtime.common.config.DecisionAgentConfig;
import com.zalmeto.eda.framework.runtime.common.trace.Trace;
import com.zalmeto.eda.security.util.FileUtilities;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Profiler that allows the user to profile a model.  Profiling is enabled/disabled 
 * via the {@link #enable()} and {@link #disable()} methods.  By default
 * profiling is disabled unless the <B>profiler.enabled</B> option is
 * set to <i>true</i>.
 * 
 * <P><b>Note:</b> Profiling should be enabled for a short period
 *    of time to obtain the best results.
 * 
 */
public final class Profiler
{
    // report mode constants
    
    /** Constant that specifies to generate a CSV report to generate
     *  a report.
     */
    public final static int CSV_REPORT = 0;
    
    /** Constant that specifies to generate a text report to generate
     *  a report.
     */
    public final static int TEXT_REPORT = 1;
        
    /** Value that specifies if mode is enabled or disabled.
     */
    private static volatile boolean enabled = false;
    
    /** Set once the JVM shutdown hook starts its final report.
     */
    private static volatile boolean shuttingDown = false;
    
    /** directory where reports will be created.
     */
    private static String reportDirectory = "";
    
    /** Collection of all strategy timings for a thread.
     */
    private static Map<Thread, ThreadTimes> threadMap = new ConcurrentHashMap<>();
    
    /** Reports that can be generated.
     */
    private static AbstractReport[] reports = new AbstractReport[2];
    
    // don't allow instances of this class to be created
    private Profiler() {
        super();
    }
    
    static {
        // Both a CSV and a text report are generated.
        reports[CSV_REPORT] = new CSVReport();
        // CSV_REPORT and TEXT_REPORT index this two-element array and the result arrays below, so
        // they must stay 0 and 1.
        reports[TEXT_REPORT] = new TextReport();
        
        // Check the configuration to see if profiling is enabled and
        // determine the directory all reports are stored at.
        enabled = DecisionAgentConfig.instance().getBooleanProperty(
				"profiler.enabled", false);
        // Both settings are read once, when the class loads. Later configuration changes are seen
        // only through setReportDirectory and enable/disable. The shutdown hook is likewise
        // registered only once.
        reportDirectory = DecisionAgentConfig.instance().getProperty(
				"profiler.directory", "");
        
        // Generate a report on JVM shutdown if profiling is still enabled
        ShutdownHook.register();
    }
    
    /** Clears the profiler - if profiling is not enabled, waits for
     * busy threads to finish and then clears the timing collection.
     * 
     * @return <i>true</i> if profiler is disabled, otherwise
     *         <i>false</i> is returned.
     */
    public static boolean clear()
    {
        // Clears only while disabled, so no thread adds timings while the map is emptied. While
        // enabled nothing is cleared and false is returned.
        if(!enabled)
        {
            wait4Finish();
            threadMap.clear();
        }
        return !enabled;
    }
    
    /** Disables profiling.  Timings for a thread that is active
     *  is not affected but no new timings will be started.
     */
    public static void disable()
    {
        // Only stops new timings from starting. report() and clear() do their work only after
        // this.
        enabled = false;
    }
    
    /** Enables profiling.
     * 
     * @return The profiler's current state.
     */
    public static boolean enable()
    {
        // Trace and profiling exclude each other. Calling enable while trace is on also switches
        // off profiling that was already running.
        if(Trace.isTraceOn())
        {
            System.err.println("Warning: trace and profiling can not " +
                    "both be enabled, profiler disabled.");
            enabled = false;
        }
        else
            enabled = true;
        return enabled;
    }
    
    /** Returns the directory in which all profiler reports
     * will be generated.
     * 
     * @return The directory in which reports are generated
     *         will be stored.
     */
    public static String getReportDirectory()
    {
        return reportDirectory;
    }
    
    /** Returns last exceptions, if any, generated during the
     * creation of a report.
     * 
     * @return Exceptions thrown while generating the CSV and text reports.
     */
    public static IOException[] getReportExceptions()
    {
        // Indexed by CSV_REPORT and TEXT_REPORT. An entry is null when that report has recorded no
        // exception.
        IOException[] exceptions = new IOException[2];
        exceptions[CSV_REPORT] = reports[CSV_REPORT].getLastException();
        exceptions[TEXT_REPORT] = reports[TEXT_REPORT].getLastException();
        return exceptions;
    }
    
    /** Returns the file names of the last generated report.  If a specific
     * report was not generated then a null is returned for its entry in the
     * array.
     * 
     * @return The file names of the last generated report.
     */
    public static File[] getReportFilenames()
    {
        // An entry stays null until that report first picks a file name. It holds the name of the
        // last attempt, whether that attempt succeeded or failed.
        File[] filenames = new File[2];
        filenames[CSV_REPORT] = reports[CSV_REPORT].getFilename();
        filenames[TEXT_REPORT] = reports[TEXT_REPORT].getFilename();
        return filenames;
    }
    
    /**
     * 
     * @return Whether or not the Profiler is currently enabled
     */
    public static boolean isEnabled()
    {
    	return enabled;
    }
    
    /** Generates a report for all strategies and their associated
     * flow/processes.  Use {@link #getReportExceptions} to retrieve 
     * any exceptions that occur while creating the report.  Note
     * only dynamic type reports are generated (see {@link #report(boolean)}).
     * 
     * @see #report(boolean)
     * @see #getReportExceptions
     * 
     * @return Whether or not all requested reports were generated
     * successfully.
     */
    public static boolean report()
    {
        // Dynamic mode: each call writes new numbered files rather than replacing earlier ones.
        return report(false);
    }
    
    /** Generates a report for all strategies and their associated
     * flow/processes.  Use {@link #getReportExceptions} to retrieve 
     * any exceptions that occur while creating the report.
     * 
     * @see #getReportExceptions
     * 
     * @param isStatic A value of <i>true</i> indicates a static report 
     *        is generated (only one version of the report, a version is 
     *        deleted if found), and <i>false</i> is a dynamic report 
     *        (version number is appended to file name).
     * @return Indicates all requested reports were generated 
     *         successfully - if <i>true</i> then no exceptions 
     *         were throw, otherwise one or more error occurred during
     *         report generation.
     */
    public static boolean report(boolean isStatic)
    {
        // Reports only while disabled so timings cannot change during the report. While enabled it
        // writes nothing and returns false.
        if(!enabled)
        {
            boolean success = true;
            // Blocks until no profiled thread is busy. With an empty map it then returns true,
            // writes no files and leaves the report filenames unchanged.
            wait4Finish();
            
            // check that there are timers to report on
            if(threadMap.isEmpty())
                return true;

            // set type of reports to be generated
            setStaticReportType(isStatic);
            
            // create collection of all timings
            AllTimes allTimes = createAllTimes();
            
            // create all desired reports
            for(int reportNum = reports.length-1;reportNum >= 0;reportNum--)
            {
                // Runs TEXT_REPORT before CSV_REPORT. A failure in one does not stop the other,
                // and any failure makes the overall result false.
                try
                {
                    // The directory is rebuilt from the current reportDirectory string for every
                    // report, so setReportDirectory takes effect on the next call.
                    reports[reportNum].setReportDirectory(FileUtilities.createFile(reportDirectory));
                    reports[reportNum].createReport(allTimes);
                }
                catch(IOException ioe)
                {
                    System.err.println("Error: Writing profile report: " + reports[reportNum].getFilename() +
                            " : Error message : " + ioe.getMessage());
                    success = false;
                }
            }

            return success;
        }
        return false;
    }
    
    /** Retrieves all timings from the thread map and stores then
     * in an <code>AllTimes</code> instance.
     * 
     * @return An <code>AllTimes</code> instance that contains
     * the timings for all strategies.
     */
    private static AllTimes createAllTimes()
    {
        // Flattens per-thread timings into one collection. Timings with the same strategy name
        // from different threads end up in the same strategy.
        AllTimes allTimes = new AllTimes();
        Iterator threadTimesI = threadMap.values().iterator();
        while(threadTimesI.hasNext())
        {
            ThreadTimes threadTimes = (ThreadTimes)threadTimesI.next();
            Map stratTimings = threadTimes.getTimings();
            Iterator it = stratTimings.entrySet().iterator();
            while(it.hasNext())
            {
                Map.Entry entry = (Map.Entry)it.next();
                Map strategyTimes = (Map)entry.getValue();
                Iterator strategyTimesI = strategyTimes.values().iterator();
                while(strategyTimesI.hasNext())
                {
                    Timing timing = (Timing)strategyTimesI.next();
                    allTimes.addTiming(timing);
                }
            }
        }
        // Required before reading: the reports fetch objects through getObjectTime, which works
        // only after sort().
        allTimes.sort();

        return allTimes;
    }
    
    /** Sets the static report type for all profiler report types.
     * 
     * @param isStatic A value of <i>true</i> indicates a static report 
     *        is generated (only one version of the report, a version is 
     *        deleted if found), and <i>false</i> is a dynamic report (version
     *        number is appended to file name).
     */
    private static void setStaticReportType(boolean isStatic)
    {
        for(int reportNum = reports.length-1;reportNum >= 0;reportNum--)
            reports[reportNum].setIsStaticReport(isStatic);
    }
    
    /** Directory where all generated reports should be stored - overrides
     * the profiler.directory setting.  The value remains set until it is
     * changed here or the JVM shuts down.
     * 
     * @param directory Directory where reports will be created.
     */
    public static void setReportDirectory(String directory)
    {
        // Takes effect on the next report. The value is not checked here.
        reportDirectory = directory;
    }
    
    /** Starts profiling the specified object in the associated strategy.
     * 
     * @param thread Thread (<code>Thread</code> instance) in order to identify a
     *        <code>ThreadTimes</code>
     *        instance.
     * @param objName Name of object to profile for the associated strategy 
     *        flow.
     * @param flowObj Indicates if the starting object is an object in
     *        a strategy flow (<i>true</i>) or process (<i>false</i>).
     */
    public static void start(Thread thread, String objName, boolean flowObj)
    {
        // startStrategy must already have run for this thread. Otherwise no ThreadTimes exists and
        // this throws NullPointerException. The same holds for stop and stopStrategy.
        ThreadTimes timings = threadMap.get(thread);
        timings.startObject(objName, flowObj);
    }

    /** Starts profiling the associated flow.
     * 
     * @param thread Thread (<code>Thread</code> instance) in order to identify a
     *        <code>ThreadTimes</code>
     *        instance.
     * @param strategyName Strategy's name.
     */
    public static void startStrategy(Thread thread, String strategyName)
    {
        // The entry is created on a thread's first strategy and is kept until clear(), so the
        // Thread object stays referenced until then.
        ThreadTimes timings = threadMap.get(thread);
        if(timings == null)
        {
            timings = new ThreadTimes();
            threadMap.put(thread, timings);
        }
        timings.startStrategy(strategyName);
    }
    
    /** Stops profiling of flow or process for the associated flow
     * that is currently being profiled (if one is being profiled).
     * 
     * @param thread Thread (<code>Thread</code> instance) in order to identify a
     *        <code>ThreadTimes</code>
     *        instance.
     * @param flowObj Indicates if the ending object is an object in
     *        a strategy flow (<i>true</i>) or process (<i>false</i>).
     */
    public static void stop(Thread thread, boolean flowObj)
    {
        // The end time is read before the map lookup so the lookup cost is not counted against the
        // measured object.
        long endTime = GetTime.getTime();
        ThreadTimes timings = threadMap.get(thread);
        timings.stopObject(endTime, flowObj);
    }
    
    /** Stops profiling of the strategy (flow) that is currently being 
     * profiled.
     * 
     * @param thread Thread (<code>Thread</code> instance) in order to identify a
     *        <code>ThreadTimes</code>
     *        instance.
     */
    public static void stopStrategy(Thread thread)
    {
        ThreadTimes timings = threadMap.get(thread);
        timings.stopStrategy();
    }

    /** Waits until none of the profiled threads is busy.
     */
    private static void wait4Finish() {
        // Repeats full scans until one pass finds no busy thread. For a busy thread it joins for
        // up to one second or until that thread ends. If the thread is still busy, the scan
        // restarts from the first key.
        boolean finished = false;
        while ( !finished ) {
            finished = true;
            Iterator<Thread> keys = threadMap.keySet().iterator();
            while( keys.hasNext() && finished ) {

                Thread key = keys.next();

                ThreadTimes tTimes = threadMap.get(key);
                if ( tTimes.isBusy() && key.isAlive() && key != Thread.currentThread() ) {
                    try {
                        // Exceptions from join, such as interruption, are swallowed so the wait
                        // simply continues.
                        key.join(1000);
                    } catch (Exception e) {
                    }
                    finished = !tTimes.isBusy() || shuttingDown;
                }
            }
        }
    }

    /**
     * Writes a final report on JVM exit if profiling was never switched off. It runs alongside any
     * other shutdown hooks, such as the log bridges' close hooks.
     */
    private static final class ShutdownHook extends Thread {
        public static void register() {
            Runtime.getRuntime().addShutdownHook(new ShutdownHook());
        }

        public void run() {
            if (Profiler.isEnabled()) {
                // Must come first, because report() writes nothing while profiling is enabled.
                Profiler.disable();
                shuttingDown = true;
                // Uses dynamic mode, so the exit report never replaces earlier numbered reports.
                Profiler.report();
            }
        }
    }

}
