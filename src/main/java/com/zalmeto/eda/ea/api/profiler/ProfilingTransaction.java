package com.zalmeto.eda.ea.api.profiler;

/**
 * Interface for business objects who keeps profiling Interface Broker execution's informations.
 */
public interface ProfilingTransaction {

	/**
	 * Print the informations contained by the transaction using the 
	 * given {@link org.slf4j.Logger}.
	 */
	void print();

	/**
	 * Call this method if the transaction is considered failed. 
	 */
	void fail();

}
