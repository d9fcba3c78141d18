/*
 * Picks the hierarchical wrapper for hierarchical states, so their characteristic, child and group
 * queries keep forwarding. Other states get the base wrapper, which answers those queries with
 * null or zero. type passes through unchanged.
 */
package com.zalmeto.eda.component.script.runtime.helper;

import com.zalmeto.eda.component.decisionagent.runtime.HierarchicalTransactionState;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

/**
 * Factory for the Transaction State wrappers that can supply a BigDecimalSMValueFactory
 */
public final class TransactionStateWrapperFactory {

    private TransactionStateWrapperFactory() {
    }

    public static ITransactionState getTransactionStateWrapper(ITransactionState state, int type) {
        if (state instanceof HierarchicalTransactionState) {
            return new HierarchicalBigDecimalTransactionStateWrapper((HierarchicalTransactionState) state, type);
        }
        return new BigDecimalTransactionStateWrapper(state, type);
    }
}
