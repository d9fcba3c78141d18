/*
 * Checked failure that analytical data handlers raise while initializing or handling data,
 * optionally with a cause.
 */
package com.zalmeto.eda.framework.runtime.decisionagent.monitoring;

public class AnalyticalDataHandlerException extends Exception {

	public AnalyticalDataHandlerException(String s) {
		super(s);
	}
	
	public AnalyticalDataHandlerException(String s, Exception e) {
		super(s, e);
	}

}
