/*
 * Builds working storage transaction states on demand. It holds a data universe and its own array
 * of working storage definitions. Each createWSTransactionState call makes a new TransactionState,
 * fills one physical data source slot per definition in array order, and wraps that state together
 * with the given root in a WorkingStorageTransactionState.
 */
package com.zalmeto.eda.component.logicaldatamodel.runtime;

import com.zalmeto.eda.component.decisionagent.runtime.TransactionState;
import com.zalmeto.eda.component.decisionagent.runtime.WorkingStorageTransactionState;
import com.zalmeto.eda.component.pdm.threads.WorkingStorageDefinition;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeDataUniverse;

import java.io.Serializable;
import java.util.Arrays;

/**
 * @exclude Used for creating working storage transaction states.
 * 
 *
 */
public class WorkingStorageContainer implements Serializable {

	/** Serial Version UID, required so we do not have issues serializing across versions. */
	private static final long serialVersionUID = 20140130140131L;

	private final IRuntimeDataUniverse dataUniverse;
	private final WorkingStorageDefinition[] wsDefinitions;

	/**
	 * Arrays.copyOf copies only the array, so the caller cannot later reorder or replace entries.
	 * The definition objects themselves are still shared. A null wsDefs throws a
	 * NullPointerException.
	 */
	public WorkingStorageContainer(final IRuntimeDataUniverse dataUniverse, final WorkingStorageDefinition[] wsDefs) {
		this.dataUniverse = dataUniverse;

		//the container keeps its own copy of the definitions
		this.wsDefinitions = Arrays.copyOf(wsDefs, wsDefs.length);
	}

	public ITransactionState createWSTransactionState(final ITransactionState root) {
        // A new TransactionState is created on every call, so each returned state has its own slot
        // table.
        final TransactionState txState = new TransactionState(dataUniverse, SMValueFactory.getFactory());
        for (int i = 0; i < wsDefinitions.length; i++) {
            // Slot i is filled from the definition at index i, so the order of wsDefs fixes which
            // slot each data source occupies. getPhysicalDataSource is always called with null.
            txState.setPhysicalDataSource(i, wsDefinitions[i].getPhysicalDataSource(null));
        }
        return new WorkingStorageTransactionState(root, txState);
    }
}
