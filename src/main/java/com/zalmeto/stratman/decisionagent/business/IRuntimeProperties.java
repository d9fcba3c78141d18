package com.zalmeto.stratman.decisionagent.business;

/**
 * An <code>IRuntimeProperties</code> is used
 * to query properties of an <code>ExecutableStrategy</code> at runtime.
 * 
 * @see JSEMBridgeRouter#getRuntimeProperties(String)
 */
public interface IRuntimeProperties {

    /**
     * Gets the execution count for this <code>IExecutableStrategy</code>.
     * It gives the number of times
     * this <code>IExecutableStrategy</code> has encountered a problem during
     * execution.
     * 
     * @return the number of times this <code>IExecutableStrategy</code>
     *         has encountered a problem during execution.
     */
    int getExecutionCountWithErrors();

    /**
     * Gets the execution count for strategy execution. It gives the number of
     * times this <code>IExecutableStrategy</code> has been executed without any
     * errors.
     * 
     * @return the number of times this <code>IExecutableStrategy</code> has
     *         been executed without errors
     */
    int getExecutionCountWithoutErrors();

    /**
     * Gets the whole execution count for strategy execution. It gives the total
     * number of
     * times this <code>IExecutableStrategy</code> has been executed.
     * 
     * @return the number of times this <code>IExecutableStrategy</code> has
     *         been executed (with errors + without errors)
     */
    int getTotalExecutionCount();
}
