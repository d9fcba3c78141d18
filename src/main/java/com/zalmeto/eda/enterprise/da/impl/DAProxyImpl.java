/*
 * Hands a non-null IData array to the batch engine singleton with a trace level, logs the engine's
 * integer return code at debug level and passes that code back unchanged for the caller to judge.
 */
package com.zalmeto.eda.enterprise.da.impl;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.utils.CoreBusinessExceptionHandler;
import com.zalmeto.eda.enterprise.da.DAProxy;
import com.zalmeto.eda.security.util.LoggerUtilities;
import com.zalmeto.stratman.datasources.runtime.IData;
import com.zalmeto.stratman.decisionagent.business.OS390.Batch.BatchJSEMObjectInterface;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DAProxyImpl implements DAProxy {

	private static transient Logger log = LoggerFactory.getLogger(DAProxyImpl.class);
	
	public int call(IData[] data, int traceLevel)
			throws CoreBusinessException {
		// A null array is rejected before the engine is reached, with the argument reported as
		// IData.
		if(data == null) {
			throw CoreBusinessExceptionHandler.handleException("02004", null, new String[] { "IData" });
		}
		int returncode = BatchJSEMObjectInterface.instance().execute(data, traceLevel);
		log.debug(LoggerUtilities.getSLF4JMessage("DA return code [{}], returned output from DA process", new Object[]{returncode}));
		return returncode;
	}

}
