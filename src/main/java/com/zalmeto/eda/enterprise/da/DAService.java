/*
 * Declares two forms of one service call: one on a map of named values, one on an IData array.
 */
package com.zalmeto.eda.enterprise.da;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.stratman.datasources.runtime.IData;

import java.util.Map;

public interface DAService
{
	public abstract Map<String, Object> execute(Map<String, Object> inputData) throws CoreBusinessException;

	public abstract IData[] execute(IData[] dData) throws CoreBusinessException;
}
