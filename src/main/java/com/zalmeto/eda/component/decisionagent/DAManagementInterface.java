package com.zalmeto.eda.component.decisionagent;

import com.zalmeto.eda.framework.runtime.common.profiler.Profiler;
import com.zalmeto.eda.framework.runtime.decisionagent.sysinfo.SystemInformation;

import java.io.IOException;
import java.util.Set;

/**
 * An interface to the management functions of a Decision Agent: profiler, loaded Strategies and Reason Codes.
 * 
 */
public final class DAManagementInterface {

    /**
     * Holds only static methods and is never instantiated.
     */
    private DAManagementInterface() {
        super();
    }

    /**
     * Clears the profiler.
     * 
     * This method should only be used for testing purposes.
     * 
     * @return true if the profiler facility was cleared.
     */
    public static boolean clearProfiler() {
        return Profiler.clear();
    }

    /**
     * Creates a profiler report.
     * 
     * @return true if the profiler report was created.
     */
    public static boolean createProfilerReport() {
        return Profiler.report();
    }

    /**
     * Disables the profiler facility
     * 
     * This method should only be used for testing purposes.
     */
    public static void disableProfiler() {
        Profiler.disable();
    }

    /**
     * Enables the profiler facility
     * 
     * This method should only be used for testing purposes.
     * 
     * @return true if the profiler facility was enabled.
     */
    public static boolean enableProfiler() {
        return Profiler.enable();
    }

    /**
     * Returns a failed Strategy's failure count.
     * 
     * @param sIdentifier
     *            Strategy alias
     * @return The specified Strategy's failure count, or -1 if it is not cached
     */
    public static int getFailedCalls(final String sIdentifier) {
        // The per-Strategy counters return -1 when the alias has no cached properties, so a caller
        // can tell "not cached" apart from a count of zero.
        IRuntimeProperties rprProperties = StrategyCache.getInstance().getStrategyProperties(sIdentifier);
        return rprProperties != null ? rprProperties.getExecutionCountWithErrors() : -1;
    }

    /**
     * Returns the aliases of all the cached Reason Codes.
     * 
     * @return the aliases of all the cached Reason Codes
     */
    public static String[] getLoadedReasonCodes() {
        Set<String> sstAliasNames = ReasonCodeCache.getInstance().getAliasNames();
        // The array is sized from the set, so an empty cache gives an empty array, not null.
        return sstAliasNames.toArray(new String[sstAliasNames.size()]);
    }

    /**
     * Returns the IDs corresponding to all the cached Strategies.
     * 
     * @return the IDs corresponding to all the cached Strategies
     */
    public static String[] getLoadedStrategies() {
        Set<String> sstAliasNames = StrategyCache.getInstance().getAliasNames();
        return sstAliasNames.toArray(new String[sstAliasNames.size()]);
    }

    /**
     * Returns a successful Strategy's success count.
     * 
     * @param sIdentifier
     *            Strategy alias
     * @return The specified Strategy's success count, or -1 if it is not cached
     */
    public static int getSuccessfulCalls(final String sIdentifier) {
        IRuntimeProperties rprProperties = StrategyCache.getInstance().getStrategyProperties(sIdentifier);
        return rprProperties != null ? rprProperties.getExecutionCountWithoutErrors() : -1;
    }

    /**
     * Returns information about the cached Strategy of a given alias.
     * 
     * @param sIdentifier
     *            Strategy alias
     * @return information about the cached Strategy of a given alias.
     */
    public static String getStrategyInfo(final String sIdentifier) {
        return StrategyCache.getInstance().getStrategyVersionInfo(sIdentifier);
    }

    /**
     * Returns the total Decision Agent calls.
     * 
     * @return The total runs
     */
    public static int getTotalCalls() {
        // This overload takes no alias and reports the cache-wide count, not one Strategy's runs.
        return StrategyCache.getInstance().getCount();
    }

    /**
     * Returns a Strategy's run count.
     * 
     * @param sIdentifier
     *            Strategy alias
     * @return The specified Strategy's run count, or -1 if it is not cached
     */
    public static int getTotalCalls(final String sIdentifier) {
        IRuntimeProperties rprProperties = StrategyCache.getInstance().getStrategyProperties(sIdentifier);
        return rprProperties != null ? rprProperties.getTotalExecutionCount() : -1;
    }

    /**
     * Tests whether the profiler facility is enabled or not.
     * 
     * This method should only be used for testing purposes.
     * 
     * @return true if the profiler facility is enabled.
     */
    public static boolean isProfilerEnabled() {
        return Profiler.isEnabled();
    }

    /**
     * Returns true if the specified Reason Code is loaded, false otherwise.
     * 
     * @param sIdentifier
     *            Reason Code alias
     * @return true if the specified Reason Code is loaded, false otherwise.
     */
    public static boolean isReasonCodeLoaded(final String sIdentifier) {
        return ReasonCodeCache.getInstance().isReasonCodeLoaded(sIdentifier);
    }

    /**
     * Returns true if the specified Strategy is loaded, false otherwise.
     * 
     * @param sIdentifier
     *            Strategy alias
     * @return true if the specified Strategy is loaded, false otherwise.
     */
    public static boolean isStrategyLoaded(final String sIdentifier) {
        return StrategyCache.getInstance().isStrategyLoaded(sIdentifier);
    }

    /**
     * Returns true if the specified strategy is suspended, false otherwise.
     * 
     * @param sIdentifier
     *            Strategy identifier.
     * @return true if the specified strategy is suspended, false otherwise.
     */
    public static boolean isStrategySuspended(final String sIdentifier) {
        return StrategyCache.getInstance().isStrategySuspended(sIdentifier);
    }

    /**
     * Loads (or reloads) a serial Reason Code with a given alias (overwriting any previous Reason Code with this alias).
     * 
     * @param sAlias
     *            Reason Code alias
     * @return A JSE error code or "" for success
     */
    public static String loadReasonCode(final String sAlias) {
        // Always replace an existing Reason Code,
        // so keep a copy temporarily in case of failure.
        JavaLookUp oldReasoncode = ReasonCodeCache.getInstance().getReasonCode(sAlias, false);
        // The previous Reason Code is read before clearing because this local is the only copy
        // left to restore if the new read fails.
        ReasonCodeCache.getInstance().clearReasonCode(sAlias);
        try {
            // On JSEMException the old Reason Code, if there was one, goes back into the cache and
            // its error code is returned. On success "" is returned. If the read returns null
            // without throwing, the alias stays cleared and "" is still returned.
            JavaLookUp newReasoncode = LookUpManager.readSerialFile(sAlias);
            // If we were successful we need to ensure the new Reason Code
            // is cached.
            if (newReasoncode != null) {
                ReasonCodeCache.getInstance().addReasonCode(sAlias, newReasoncode);
            }
        }
        catch (JSEMException lmException) {
            // note that new Reason Code was not loaded
            if (oldReasoncode != null) {
                // restore old Reason Code
                ReasonCodeCache.getInstance().addReasonCode(sAlias, oldReasoncode);
            }
            return lmException.getErrorCode(); // returns the exception code
        }
        // Success!
        return ""; //$NON-NLS-1$ // returns no exception code
    }

    /**
     * Loads (or reloads) a Strategy with a given alias, restoring the previously cached Strategy if loading fails.
     * 
     * @param sAlias
     *            Strategy alias
     * @return A JSE error code or "" for success
     */
    public static String loadStrategy(final String sAlias) {
        // Keep a copy of the cached Strategy temporarily in case of failure.
        IExecutableStrategy oldStrategy = StrategyCache.getInstance().getExecutableStrategy(sAlias, false);
        // Same capture, clear, then restore order as loadReasonCode. The old Strategy must be
        // taken before clearStrategy removes it.
        StrategyCache.getInstance().clearStrategy(sAlias);
        try {
            // This method never adds the new Strategy to the cache itself. Only the failure path
            // calls addToCache.
            new AStrategyLoader().loadExecutableStrategy(sAlias, false);
        }
        catch (JSEMException lmException) {
            if (oldStrategy != null) {
                // The old Strategy is restored only on JSEMException. With no previous Strategy
                // the alias stays unloaded and only the error code reports the failure.
                StrategyCache.getInstance().addToCache(sAlias, oldStrategy);
            }
            return lmException.getErrorCode(); // returns the exception code
        }
        // Success!
        return ""; //$NON-NLS-1$ // returns no exception code
    }

    /**
     * Prevents the specified Strategy from running until it is unsuspended.
     * 
     * @param sIdentifier
     *            The Strategy identifier.
     */
    public static void suspendStrategy(final String sIdentifier) {
        StrategyCache.getInstance().suspendStrategy(sIdentifier);
    }

    /**
     * Unloads all loaded Reason Codes.
     */
    public static void unloadAllReasonCodes() {
        ReasonCodeCache.getInstance().clear();
    }

    /**
     * Unloads all loaded Strategies.
     */
    public static void unloadAllStrategies() {
        StrategyCache.getInstance().clear();
    }

    /**
     * Unloads the specified Reason Code.
     * 
     * @param sIdentifier
     *            Reason Code alias
     */
    public static void unloadReasonCode(final String sIdentifier) {
        ReasonCodeCache.getInstance().clearReasonCode(sIdentifier);
    }

    /**
     * Unloads the specified Strategy.
     * 
     * @param sIdentifier
     *            Strategy alias
     */
    public static void unloadStrategy(final String sIdentifier) {
        // Unlike loadStrategy, nothing is kept or restored here.
        StrategyCache.getInstance().clearStrategy(sIdentifier);
    }

    /**
     * Allows the specified Strategy to run (if suspended).
     * 
     * @param sIdentifier
     *            The Strategy identifier.
     */
    public static void unsuspendStrategy(final String sIdentifier) {
        // Unsuspending is done through activateStrategy.
        StrategyCache.getInstance().activateStrategy(sIdentifier);
    }

    /**
     * Dumps system information.
     * 
     * @throws java.io.IOException
     */
    public static void dumpSystemInformation() throws IOException {
        SystemInformation.dump();
    }
}
