/*
 * Contract for pluggable handlers: the loader calls init with scoped properties, and
 * handleAnalyticalData receives raw captured bytes with their transaction.
 */
package com.zalmeto.eda.framework.runtime.decisionagent.monitoring;

public interface IAnalyticalDataHandler {

	void handleAnalyticalData(byte[] analyticalData, TransactionEvent transactionEvent)  throws AnalyticalDataHandlerException;
	
	void init(IConfigurationProperties config) throws AnalyticalDataHandlerException;
}
