/*
 * Runs a configured engine call in two forms: map in and map out, or IData array in and the same
 * array out. Setters fill the configuration before use. Each call builds a fresh proxy through
 * SimpleDAProxyFactory, which may load filePath onto the classpath. For maps, a MapNormalizer
 * turns the input into layouts and, after a zero return code, turns the filled layouts back into a
 * map.
 */
package com.zalmeto.eda.enterprise.da.impl;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.utils.CoreBusinessExceptionHandler;
import com.zalmeto.eda.enterprise.da.DAErrorCode;
import com.zalmeto.eda.enterprise.da.DAProxy;
import com.zalmeto.eda.enterprise.da.DAService;
import com.zalmeto.stratman.datasources.runtime.IData;

import java.util.Map;

public class DAServiceImpl implements DAService {
	private String alias;
	private String signature;
	/**
	 * Trace level handed to the engine on every call unless setTraceLevel replaces it; 0x1f is 31
	 * decimal.
	 */
	private int traceLevel = 0x1f;
	private String dateFormat;
	private String filePath;
	private boolean loadToClasspath = true;
	private String mappingFile;
	
	public DAServiceImpl() {
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setLoadToClasspath(boolean loadToClasspath) {
		this.loadToClasspath = loadToClasspath;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setTraceLevel(int traceLevel) {
		this.traceLevel = traceLevel;
	}

	public void setMappingFile(String mappingFile) {
		this.mappingFile = mappingFile;
	}

	@Override
	public Map<String, Object> execute(Map<String, Object> daInputMap) 
			throws CoreBusinessException {
		// loadToClasspath travels as a string and is parsed back by the factory, so true becomes
		// "true" and turns on the classpath load.
		DAProxy daProxy = new SimpleDAProxyFactory().getService(filePath, String.valueOf(loadToClasspath));
		// The mapping file is reread on every call, since each call builds its own normalizer.
		MapNormalizer normalizer = new MapNormalizer(mappingFile, dateFormat);
		@SuppressWarnings("rawtypes")
		IData[] data = normalizer.normalize(alias, signature, (Map)daInputMap);
		// A nonzero return code from the engine fails the call with DA_ERROR. Output is read back
		// from the same array the engine wrote into.
		int returnCode = daProxy.call(data, traceLevel);
		if (returnCode != 0) {
			throw CoreBusinessExceptionHandler.handleException(DAErrorCode.DA_ERROR, null, new String[] { "[ReturnCode=" + returnCode + "]" });
		}
		// The result holds only string values plus the two OCONTROL entries; a raw cast returns it
		// under the Object-valued map type.
		Object returnObject = normalizer.denormalize(data);
		return (Map)returnObject;
	}

	@Override
	public IData[] execute(IData[] inputData) throws CoreBusinessException {
		DAProxy daProxy = new SimpleDAProxyFactory().getService(filePath, String.valueOf(loadToClasspath));
		// Returns the very array it was given, as filled in by the engine, unless the engine
		// returns a nonzero code.
		int returnCode = daProxy.call(inputData, traceLevel);
		if (returnCode != 0) {
			throw CoreBusinessExceptionHandler.handleException(DAErrorCode.DA_ERROR, null, new String[] { "[ReturnCode=" + returnCode + "]" });
		}
		return inputData;
	}


}
