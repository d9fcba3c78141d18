package com.zalmeto.eda.component.decisionagent.strategyloader;

import java.io.IOException;
import java.io.InputStream;

/**
 * Interface for Implemetation to be used for finding and loading strategy
 * 
 * @see StrategyLoaderFactory
 * 
 * @pubLic
 */
public interface IStrategyLoader extends IStrategyLoaderBase {
	
	/**
	 * Gets the stream for a strategy file
	 * @param filename
	 * @return strategy as stream
	 * @throws IOException
	 * 
	 * @pubLic
	 */
	public InputStream getStream( String filename) throws IOException;
}
