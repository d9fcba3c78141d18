package com.zalmeto.eda.enterprise.da;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.stratman.datasources.runtime.IData;

public interface DAProxy
{
	/**
	 * The returned code is only reported by DAAdaptor, while DAServiceImpl fails on a nonzero code.
	 */
	public abstract int call(IData nData[], int level) throws CoreBusinessException;
}
