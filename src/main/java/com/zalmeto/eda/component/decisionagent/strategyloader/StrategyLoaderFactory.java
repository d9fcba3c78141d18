/*
 * Creates, once per JVM, the strategy loader named by the "strategy.loader.class" configuration
 * property, falling back to DefaultStrategyLoader, and hands the same instance to every caller.
 * The class is loaded by name and built through its public no-argument constructor, and each
 * reflective failure is logged and rethrown as a JSEMException with its own code.
 */
package com.zalmeto.eda.component.decisionagent.strategyloader;

import com.zalmeto.eda.component.decisionagent.JSEMException;
import com.zalmeto.eda.framework.runtime.common.config.DecisionAgentConfig;
import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.trace.Trace;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Class to create the instance of the strategy loader to use to find strategy
 * 
 * @see IStrategyLoader
 */
public abstract class StrategyLoaderFactory {
	
	private static final String STRAT_LOAD_CLASS = "strategy.loader.class";

    /**
     * Shared by all callers; once set it is never replaced, so later configuration changes have no
     * effect.
     */
    private static volatile IStrategyLoader strategyLoader;

	
	/**
	 * Returns the configured strategy loader, creating it on first use.
	 * @throws JSEMException
	 */
	public static synchronized IStrategyLoader getStrategyLoader(int traceFlags) throws JSEMException{
       // uses the double-checked locking idiom for lazy initialization

	    try {
	        if(StrategyLoaderFactory.strategyLoader == null){
	            // first check failed, we have to check again inside a synchronized block
	            synchronized(StrategyLoaderFactory.class){
                    // second check
	                if(StrategyLoaderFactory.strategyLoader == null){

                        String stratLoadClass = DecisionAgentConfig.instance().getProperty(STRAT_LOAD_CLASS, "com.zalmeto.eda.component.decisionagent.strategyloader.DefaultStrategyLoader");

                        // The named class needs a public no-argument constructor and must
                        // implement IStrategyLoader; a class failing the cast throws
                        // ClassCastException, which is not caught here.
                        final Class stratLoad = Class.forName(stratLoadClass);
                        final Constructor stratLoaderConstructor = stratLoad.getConstructor();
                        StrategyLoaderFactory.strategyLoader = (IStrategyLoader) stratLoaderConstructor.newInstance();

                        // Bit 0 of traceFlags turns on this trace line, and only on the call that
                        // actually creates the loader.
                        if ((traceFlags & 1) == 1)
                            Trace.instance().logTrace("Class " + stratLoadClass + " is being used for strategy loading");
	                }
	            }
	        }
	    } catch (ClassNotFoundException e) {
	        // The field stays null after any failure here, so the next call tries creation again.
	        AExceptionManager.instance().logError(e);
	        throw new JSEMException("JS0052", e);
	    } catch (NoSuchMethodException e) {
	        AExceptionManager.instance().logError(e);
	        throw new JSEMException("JS0053", e);
	    } catch (IllegalAccessException e) {
	        AExceptionManager.instance().logError(e);
	        throw new JSEMException("JS0054", e);
        } catch (InvocationTargetException e) {
            AExceptionManager.instance().logError(e);
            throw new JSEMException("JS0055", e);
        } catch (InstantiationException e) {
            AExceptionManager.instance().logError(e);
            throw new JSEMException("JS0056", e);
        }

	    return StrategyLoaderFactory.strategyLoader;
	}

}
