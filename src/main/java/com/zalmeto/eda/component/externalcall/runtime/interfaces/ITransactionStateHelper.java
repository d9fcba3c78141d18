package com.zalmeto.eda.component.externalcall.runtime.interfaces;

import com.zalmeto.eda.component.decisionagent.runtime.HierarchicalTransactionState;

/**
 * <p>
 * {@code ITransactionStateHelper} interface provide methods for processing name and also
 * to get the transaction state from where values can be directly access.
 * </p>
 */
public interface ITransactionStateHelper {

    /**
     * <p>
     * Returns the name (now sliced) to be used for retrieving or setting data in the transaction state.
     * </p>
     * 
     * @param name
     *            The array containing the name fragments.
     * @return The name converted to work with DecisionAgent transaction state.
     * @throws IllegalArgumentException
     *             If the provided array does not contain any element.
     */
    public String[] processName(String[] name);

    /**
     * <p>
     * Returns the transactionState which will be used to get the values.
     * </p>
     * 
     * @return transactionState
     */
    public HierarchicalTransactionState getTransactionState();
}
