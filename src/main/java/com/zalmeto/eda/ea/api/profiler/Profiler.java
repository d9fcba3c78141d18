package com.zalmeto.eda.ea.api.profiler;

import org.slf4j.Logger;

/**
 * Interface for business objects who allow to profile the Interface Broker execution.
 */
public interface Profiler {
	
    /**
	 * Create a new {@link  ProfilingTransaction} for the given parameters.
     *
     * @param transactionName the transaction name
     * @param taskName the task name
     * @param logger the logger
     * @return the profiling transaction
     */
    ProfilingTransaction getTransaction(final String transactionName, final String taskName, Logger logger);

}
