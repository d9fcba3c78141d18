/*
 * Opens a strategy file from a list of directories held in memory, tried in the order they were
 * added. getStream joins each directory and the file name with "/" and returns the first stream
 * that opens; if none opens, including when no paths were ever set, it throws
 * FileNotFoundException.
 */
package com.zalmeto.eda.component.decisionagent.strategyloader;

import com.zalmeto.eda.security.util.FileUtilities;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * DaServiceDefaultStrategyLoader 
 * 
 * @see StrategyLoaderFactory
 * 
 * @pubLic
 */
public class DaServiceDefaultStrategyLoader implements IStrategyLoader {
	
	private List<String> pathList = new ArrayList<String>();
    
	@Override
	public InputStream getStream(String filename) throws FileNotFoundException{
		
		InputStream aStrategy = null;
		
		// The per-path FileNotFoundException is swallowed so the next directory is tried; any
		// other exception stops the search.
		for(String path : pathList){
			try{
				aStrategy = FileUtilities.createFileInputStream(path + "/" + filename);
			}catch(FileNotFoundException e){
				aStrategy = null;
				continue;
			}
			//got strat
			break;
		}
		
		if(aStrategy == null){
			throw new FileNotFoundException("File not found in all configured directories");
		}
			
		return aStrategy;
		
	}
	
	/**
	 * setter for local path field held in this loader
	 * 
	 * @param strategyFilePath
	 * 
	 * @pubLic
	 */
	public void setStrategyPaths( String strategyFilePath, String... otherPaths ) {
		
		// Calls add to the list rather than replace it, so repeated calls accumulate paths and
		// duplicates are tried again.
		pathList.add( strategyFilePath );
		
		if( otherPaths.length != 0 ){
			pathList.addAll( Arrays.asList( otherPaths ) );
		}
		
	}

}
