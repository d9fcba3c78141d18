package com.zalmeto.eda.enterprise.da;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.stratman.datasources.runtime.IData;

public interface DAProxy
{
	/**
	 * The returned code is only reported by DAAdaptor; it does not decide success.
	 */
	public abstract int call(IData nData[], int level) throws CoreBusinessException;
}
