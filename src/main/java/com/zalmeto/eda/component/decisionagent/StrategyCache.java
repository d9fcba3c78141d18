package com.zalmeto.eda.component.decisionagent;

import com.zalmeto.eda.finalisable.api.FinalisableReferenceCache;
import com.zalmeto.eda.finalisable.api.FinalisableReferenceListener;

import java.util.Collection;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Singleton pattern, not thread safe.
 * Decorate & encapsulates the Hashtable which holds IExecutableStrategy instances.
 */
public final class StrategyCache
{
    /**
     * Hashtable rejects null keys and values with NullPointerException, so a null alias fails in
     * put, get, remove and containsKey.
     */
    private Map strategyCacheInternal;
    private AtomicInteger totalCountInternal = new AtomicInteger(0);
    private  FinalisableReferenceCache<String, IExecutableStrategy> unloadCache;

    /**
     * INSTANCE is created on the first getInstance call, and class initialisation makes that
     * creation happen once. The public constructor still allows other, separate caches.
     */
    private static class StrategyCacheHoldInstance {
        public static final StrategyCache INSTANCE = new StrategyCache();
    }

    public StrategyCache() {

    	unloadCache = new FinalisableReferenceCache<String, IExecutableStrategy>();
        strategyCacheInternal = new Hashtable();
    }

    public static StrategyCache getInstance() {
        return StrategyCacheHoldInstance.INSTANCE;
    }

    /**
     * Adds entry to strategy cache registry, and to unload registry.
     *
     * @param aliasName                   defined in the flowchart
     * @param strategy                    Executable Strategy
     */
    public void addToCache(String aliasName, IExecutableStrategy strategy) {
        strategyCacheInternal.put(aliasName, strategy);
        // The key is the identity hash code as text, built the same way as in
        // registerFinalisableReferenceListener, so listeners attach to this entry.
        unloadCache.addWeakReference(String.valueOf(System.identityHashCode(strategy)), strategy);
    }


    /**
     * Adds listener on unload events for the strategy.
     * We use the value of identity hashcode for the strategy as the key.
     * This solution avoids problems with hashcode on {@link IExecutableStrategy}
     * There is only one {@link FinalisableReferenceCache} object.
     * <p/>
     * Assuming that the number of strategies is limited this is acceptable solution.
     *
     * @param strategy stratetgy
     * @param listener listener on finalisation of the strategy (unload)
     */
    public void registerFinalisableReferenceListener(IExecutableStrategy strategy, FinalisableReferenceListener listener) {
        unloadCache.addFinalisableReferenceListener(String.valueOf(System.identityHashCode(strategy)), listener);
    }

    /**
     * Aliases names defined in alias cache
     *
     * @return All stored alias names
     */
    public Collection<String> getAllStoredAlias() {
        // This is a live key view of the table, so removing through it removes strategies from the
        // cache.
        return strategyCacheInternal.keySet();
    }

    /**
     * Retrieves an IExecutableStrategy instance from the cache
     * using the alias name as key.
     *
     * @param sAliasIn Alias name
     * @param bCall Call or load of strategy; a call is counted
     * @return The IExecutableStrategy instance, may be null.                                                                       
     */
    public IExecutableStrategy getExecutableStrategy(String sAliasIn, boolean bCall) {
    	// Counted even when the alias is not cached.
    	if (bCall)
    		totalCountInternal.getAndIncrement();
    	return (IExecutableStrategy)strategyCacheInternal.get(sAliasIn);
    }

    public void clear() {
        // Only the alias map is emptied; the unload registry and the call count are kept.
        strategyCacheInternal.clear();
        
    }
    
    public void reset() {
    	clear();
    	// Unlike clear, reset also restarts the call count from zero.
    	totalCountInternal.set(0);
    }

    public void clearStrategy(String alias) {
    	strategyCacheInternal.remove(alias);
    }

    public Set getAliasNames() {
    	return strategyCacheInternal.keySet();
    }
    
    // Lists the alias names, each padded with spaces to a multiple of 8 characters
    public String getAliasNamesString() {
    	Set aliass = getAliasNames();
    	// Each alias is padded with spaces to the next multiple of 8. "ABC" gets 5 spaces (8 in
    	// total), and a following 10-character alias gets 6 more (24 in total). Because earlier
    	// entries already end on a multiple of 8, the buffer length mod 8 equals the new alias's
    	// length mod 8.
    	StringBuffer sb = new StringBuffer(aliass.size()*8);
    	for (Iterator i=new ArrayList(aliass).iterator(); i.hasNext();) {
    		sb.append(i.next());
    		if (sb.length() % 8 > 0)
    			sb.append("        ".substring(sb.length() % 8, 8));
    	}
    	return sb.toString();
    }

    public int getCount() {
    	return totalCountInternal.get();
    }
    
    public int getCountForAlias(String alias) {
    	int retVal = 0;
    	IExecutableStrategy strategy = (IExecutableStrategy)strategyCacheInternal.get(alias);
    	if (strategy != null) {
    		IRuntimeProperties props = strategy.getRuntimeProperties();
    		// Taken from the strategy's own properties, so it is unrelated to the count returned
    		// by getCount.
    		retVal = props.getExecutionCountWithErrors()+props.getExecutionCountWithoutErrors();
    	}
   		return retVal;
    }
    
    public String getStrategyVersionInfo(String alias) {
    	StringBuffer retVal = new StringBuffer();
    	IExecutableStrategy strategy = (IExecutableStrategy)strategyCacheInternal.get(alias);
    	if (strategy != null) {
    		IRuntimeProperties props = strategy.getRuntimeProperties();
    		int edition = props.getEditionNumber();
    		retVal.append("Creation date: ");
    		retVal.append(props.getCreationDateAsString());
    		retVal.append(" Edition number: ");
    		retVal.append(edition);
		} else {
    		retVal.append("Strategy not found");
    	}
   		return retVal.toString();
    }

    public IRuntimeProperties getStrategyProperties(String alias) {
    	IExecutableStrategy strategy = (IExecutableStrategy)strategyCacheInternal.get(alias);
    	if (strategy != null) {
    		return strategy.getRuntimeProperties();
		} else {
    		return null;
    	}
    }

    public void suspendStrategy(String alias) {
    	IExecutableStrategy strategy = (IExecutableStrategy)strategyCacheInternal.get(alias);
    	if (strategy != null) {
    		IRuntimeProperties props = strategy.getRuntimeProperties();
    		// An unknown alias is ignored without error; the same applies in activateStrategy.
    		props.setSuspended(true);
    	}
    }
    
    public boolean isStrategySuspended(String alias) {
    	IExecutableStrategy strategy = (IExecutableStrategy)strategyCacheInternal.get(alias);
    	if (strategy != null) {
    		return strategy.getRuntimeProperties().isSuspended();
		} else {
    		// An alias that is not loaded is reported as not suspended.
    		return false;
    	}
    }

    public boolean isStrategyLoaded(String alias) {
    	return strategyCacheInternal.containsKey(alias);
    }

    public void activateStrategy(String alias) {
    	IExecutableStrategy strategy = (IExecutableStrategy)strategyCacheInternal.get(alias);
    	if (strategy != null) {
    		IRuntimeProperties props = strategy.getRuntimeProperties();
    		props.setSuspended(false);
    	}
    }

}
