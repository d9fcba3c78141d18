package com.zalmeto.eda.component.decisionagent.strategyloader;

import com.zalmeto.eda.component.decisionagent.ExecutableStrategy;
import com.zalmeto.eda.security.util.FileUtilities;

import java.io.IOException;
import java.io.InputStream;

/**
 * DefaultStrategyLoader loads the strategy as a classpath resource
 * 
 * @see StrategyLoaderFactory
 * 
 * @pubLic
 */
public class DefaultStrategyLoader implements IStrategyLoader {


	@Override
	public InputStream getStream(String filename) throws IOException {

	    // The leading slash makes the lookup absolute from the classpath root. A resource that is
	    // not found gives null, not an exception.
	    String sanitisedPath = FileUtilities.sanitisePath(filename);
		
		// default strategy loader should be able to access local file system
		// through the usual class loading rules
	    return ExecutableStrategy.class.getResourceAsStream("/" + sanitisedPath);
	}
}
