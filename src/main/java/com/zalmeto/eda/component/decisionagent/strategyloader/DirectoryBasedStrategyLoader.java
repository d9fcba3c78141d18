package com.zalmeto.eda.component.decisionagent.strategyloader;

import com.zalmeto.eda.framework.runtime.common.config.DecisionAgentConfig;
import com.zalmeto.eda.security.util.FileUtilities;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * DirectoryBasedStrategyLoader has directory paths set.
 * It will attempt to load the strategy specified from the directories in the order specified
 * until it finds the file or has exhausted all directories.
 * 
 * @see StrategyLoaderFactory
 * 
 * @pubLic
 */
public class DirectoryBasedStrategyLoader implements IStrategyLoader {


	private static final String ALTERNATE_STRAT_PATH = "DirectoryBasedStrategyLoader.path";

	@Override
	public InputStream getStream(String filename)
			throws FileNotFoundException {
		InputStream aStrategy = null;
		boolean noMorePaths = false;
		String path;
		// Properties are numbered from 1 (DirectoryBasedStrategyLoader.path1, path2, ...). The
		// first missing number ends the search, so paths after a gap are never tried.
		int pathIndex = 1;
		
		while(!noMorePaths){
			
			path = DecisionAgentConfig.instance().getProperty(ALTERNATE_STRAT_PATH + pathIndex, "none");
			
			// A directory configured literally as "none" also ends the search.
			if("none".equals(path)){
				noMorePaths = true;
				continue;
			}
			
			try{
				aStrategy = FileUtilities.createFileInputStream(path + "/" + filename);
			}catch(FileNotFoundException e){
				pathIndex++;
				continue;
			}
			//got strat
			break;
		}
		// Also reached when no path property is set at all.
		if(aStrategy == null){
			throw new FileNotFoundException("File not found in all configured directories");
		}
			
		return aStrategy;
	}
}
