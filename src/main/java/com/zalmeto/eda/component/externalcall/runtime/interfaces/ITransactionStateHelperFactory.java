package com.zalmeto.eda.component.externalcall.runtime.interfaces;

import com.zalmeto.eda.component.decisionagent.runtime.HierarchicalTransactionState;
import com.zalmeto.eda.component.externalcall.runtime.dia.ChildTransactionStateHelper;
import com.zalmeto.eda.component.externalcall.runtime.dia.RootTransactionStateHelper;

/**
 * <p>{@code ITransactionStateHelperFactory} is a factory to create {@link ITransactionStateHelper} objects.</p>
 * 
 */
public final class ITransactionStateHelperFactory {

    /**
     * Empty constructor to avoid instantiating this class.
     */
    private ITransactionStateHelperFactory() {
    }
    
    /**
     * <p>Create a DIA protocol compliant name helper without prefix for data retrieval 
     * on the given transaction state.</p>
     * 
     * @param ldsName The name of the LDS.
     * @param transactionState The working transaction state.
     */
    public static ITransactionStateHelper createRootLevelTransStateHelper(final String ldsName, final HierarchicalTransactionState 
            transactionState) {
        // Each call returns a new helper bound to the given LDS name and state.
        return new RootTransactionStateHelper(ldsName, transactionState);
    }
    
    /**
     * Unlike createRootLevelTransStateHelper this takes no LDS name; it serves child transaction
     * states, the root variant serves the top level.
     */
    public static ITransactionStateHelper createChildLevelTransStateHelper(final HierarchicalTransactionState transactionState) {
        return new ChildTransactionStateHelper(transactionState);
    }
}
