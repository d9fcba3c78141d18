/*
 * Deprecated executor contract that declares the same setParams method as ParameterizableExecutor.
 */
package com.zalmeto.eda.enterprise.utils.attributes;

import com.zalmeto.eda.enterprise.utils.Executor;

@Deprecated
public interface ParameterizedService<P, E extends Exception> extends Executor<P, E> {
	public void setParams(String params) throws Exception;
}
