package com.zalmeto.stratman.decisionagent.profiler;

/**
 * Provides access to the profiling of methods and functions.
 * <p/>
 * The class provides methods to enable and disable time gathering, to clear data gathered so far and to output
 * results. All calls delegate to the framework profiler.
 */
public final class Profiler {

    /**
     * Private constructor as static methods are used in library
     */
    private Profiler() {

        // Every method is static and no state is held here.
        super();
    }

    /**
     * Allows for profiling data to be cleared allowing for data collected to be partitioned.
     *
     * @return true if successful.
     */
    public static boolean clear() {

        // No state is kept in this class. Clearing, enabling and disabling all act on the
        // framework profiler, so calls made directly to it are affected too.
        return com.zalmeto.eda.framework.runtime.common.profiler.Profiler.clear();
    }

    /**
     * Disables time gathering.
     */
    public static void disable() {

        // Only stops gathering. Data already collected stays until clear is called.
        com.zalmeto.eda.framework.runtime.common.profiler.Profiler.disable();
    }

    /**
     * Enables time gathering for profiling.
     *
     * @return true if enabled properly.
     */
    public static boolean enable() {

        // The result from the framework is returned as is. A false return should not be taken as
        // enabled.
        return com.zalmeto.eda.framework.runtime.common.profiler.Profiler.enable();
    }

    /**
     * Allows for the enabled state of profiling to be determined.
     *
     * @return true if profiling is enabled, false if not.
     */
    public static boolean isEnabled() {

        // Reports the framework's state, which may have been changed outside this class.
        return com.zalmeto.eda.framework.runtime.common.profiler.Profiler.isEnabled();
    }

    /**
     * Allows profiling data to be output.
     *
     * @return true if report successfully written.
     */
    public static boolean report() {

        return com.zalmeto.eda.framework.runtime.common.profiler.Profiler.report();
    }
}
