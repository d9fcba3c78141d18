/*
 * Picks the monitoring wrapper for a transaction state so that tree-monitoring data recorded
 * through it lands in the given TreeMonitoringDataStore. The class offers static use only: its
 * private constructor throws, which blocks instantiation even through reflection.
 */
package com.zalmeto.eda.component.ctree.runtime.helper;

import com.zalmeto.eda.common.runtime.datainterface.TreeMonitoringDataStore;
import com.zalmeto.eda.component.decisionagent.runtime.TransactionState;
import com.zalmeto.eda.component.decisionagent.runtime.TreeMonitoringTransactionStateWrapper;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

public final class TransactionStateWrapperFactory {
    private TransactionStateWrapperFactory() {
        throw new IllegalAccessError("Illegal access to TransactionStateWrapperFactory constructor.");
    }

    public static ITransactionState getTransactionStateWrapper(final ITransactionState txnState,
            final TreeMonitoringDataStore treeMonitoringDataStore) {
        // A TransactionState gets the wrapper built for that concrete type. Any other
        // ITransactionState, including null, falls to the flat delegating wrapper, whose
        // constructor dereferences it.
        if (txnState instanceof TransactionState) {
            return new TreeMonitoringTransactionStateWrapper((TransactionState) txnState, treeMonitoringDataStore);
        } else {
            return new TreeMonitoringFlatTransactionStateWrapper(txnState, treeMonitoringDataStore);
        }
    }
}
