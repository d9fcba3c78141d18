/*
 * An Executor that can also be configured from a parameter string through setParams.
 */
package com.zalmeto.eda.enterprise.utils.attributes;

import com.zalmeto.eda.enterprise.utils.Executor;

public interface ParameterizableExecutor<P, E extends Exception> extends Executor<P, E> {
	public void setParams(String params) throws Exception;
}
