/*
 * Callback that takes one parameter and may throw the declared checked exception type E.
 */
package com.zalmeto.eda.enterprise.utils;

public interface Executor<P, E extends Exception> {
	public void execute(P incomingParam) throws E;
}
