/*
 * Declares a two-way conversion: normalize yields an IData array, and denormalize turns an array
 * back into an object for an index.
 */
package com.zalmeto.eda.enterprise.da;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.stratman.datasources.runtime.IData;

public interface DataNormalizer
{
	public abstract IData[] normalize() throws CoreBusinessException;

	public abstract Object denormalize(IData[] data, int index) throws CoreBusinessException;
}
