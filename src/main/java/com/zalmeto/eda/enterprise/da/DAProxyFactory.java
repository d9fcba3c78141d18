/*
 * Supplies the DAProxy that DAAdaptor calls, chosen by file path and class-path flag.
 */
package com.zalmeto.eda.enterprise.da;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;

public interface DAProxyFactory
{
	public abstract DAProxy getService(String filepath, String loadClasspath) throws CoreBusinessException;
}
