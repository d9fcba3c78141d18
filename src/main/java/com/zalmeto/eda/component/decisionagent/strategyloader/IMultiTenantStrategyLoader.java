package com.zalmeto.eda.component.decisionagent.strategyloader;

import java.io.IOException;
import java.io.InputStream;

/**
 * Strategy loader that resolves a strategy stream relative to a caller path
 * 
 * @see StrategyLoaderFactory
 * 
 * @pubLic
 */
public interface IMultiTenantStrategyLoader extends IStrategyLoaderBase {
	
	/**
	 * Gets the stream for a strategy file
	 * @param callerPath
	 * @param filename
	 * @return strategy as stream
	 * @throws IOException
	 * 
	 * @pubLic
	 */
	public InputStream getStream( String callerPath, String filename ) throws IOException;
}
