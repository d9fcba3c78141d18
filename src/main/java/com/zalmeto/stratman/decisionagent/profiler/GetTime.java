package com.zalmeto.stratman.decisionagent.profiler;

/**
 * Time measurement entry points, delegating to the framework profiler's GetTime.
 */
public final class GetTime {

    /**
     * Private constructor as methods are static
     */
    private GetTime() {

        super();
    }

    /**
     * @return the current time as reported by the framework profiler
     */
    public static long getTime() {

        // Fully qualified because the framework class has the same simple name as this one.
        return com.zalmeto.eda.framework.runtime.common.profiler.GetTime.getTime();
    }

    /**
     * Intended for use by the {@link Profiler} class.
     *
     * @return the time value as reported by the framework profiler's getTimeJ
     */
    public static long getTimeJ() {

        // Kept separate from getTime, which reads a different framework method.
        return com.zalmeto.eda.framework.runtime.common.profiler.GetTime.getTimeJ();
    }
}
