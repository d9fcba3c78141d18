package com.zalmeto.eda.component.decisionagent;

import com.zalmeto.eda.framework.runtime.common.platform.Platform;
import com.zalmeto.eda.framework.runtime.decisionagent.monitoring.AnalyticalDataHandlerLoader;
import com.zalmeto.eda.framework.runtime.decisionagent.monitoring.IAnalyticalDataHandler;

import java.util.Collections;
import java.util.List;

/**
 * Singleton holder to allow access to the list of registered {@link IAnalyticalDataHandler}s.
 */
@Deprecated
public final class SingletonAnalyticalDataHandlersHolder {
	
	// holder for the list of IAnalyticalDataHandler objects
	private static List<IAnalyticalDataHandler> singletonHandlerList = null;
	
	// singleton cannot be instantiated
	private SingletonAnalyticalDataHandlersHolder() {
	}
	
	/**
	 * Returns an immutable list of {@link IAnalyticalDataHandler} objects.
	 * <p>
	 * First call to this method loads the 'registered' list of IAnalyticalDataHandler objects.
	 *
	 * @return immutable list of {@link IAnalyticalDataHandler} objects.
	 */
	public synchronized static List<IAnalyticalDataHandler> getHandlerList() {
		// Loads once, on the first call. The class lock makes concurrent first callers wait for
		// that single load.
		if (singletonHandlerList == null) {
			singletonHandlerList = loadHandlersAsImmutableList();	
		}		
		return singletonHandlerList;
	}
	
	/**
	 * To be used in cases when you need to reload the appropriate handlers, e.g. changing the handler classes in the configuration files,
	 * then you need to reset this holder.
	 * <p>
	 * Other calls to the <code>getHandlerList()</code> method will then reload the appropriate handlers from the handler listing.
	 */
	public synchronized static void reset() {
		// Handlers already returned stay with their callers. The next getHandlerList call loads a
		// fresh list from configuration.
		singletonHandlerList = null;
	}
	
	// returns immutable list of handlers 
	private static List<IAnalyticalDataHandler> loadHandlersAsImmutableList() {
		// loads the handlers using the platform logger and config accessor
		List<IAnalyticalDataHandler> loadedHandlerList = AnalyticalDataHandlerLoader.getHandlerList(Platform.getPlatform().getLogger(), Platform.getPlatform().getConfigAccessor(null));
		// Callers cannot add or remove handlers through this view. A null list from the loader
		// makes this throw NullPointerException.
		return Collections.unmodifiableList(loadedHandlerList);
	}

}
