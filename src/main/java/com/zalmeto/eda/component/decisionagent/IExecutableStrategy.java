package com.zalmeto.eda.component.decisionagent;

import com.zalmeto.eda.component.pdm.threads.DataDefinitionContainer;
import com.zalmeto.eda.component.pdm.threads.WorkingStorageDefinition;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.ExecutionException;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeDataUniverse;

import java.io.Serializable;

/**
  * Designed to store the common classes required to execute a strategy within an implementation.
  *
  */
public interface IExecutableStrategy extends Serializable {

	/**
	 *  Execute this executable strategy.
	 * @param threadInstance The transaction state of this execution.
	 * @param initialiseLDM flag for initialising LDMs
	 * @throws ExecutionException
	 */
    public void execute(final ITransactionState threadInstance, final boolean initialiseLDM) throws ExecutionException;


    /**
     * Retrieve the runtime data universe of this strategy.
     * @return The runtime data universe of this strategy.
     */
    public IRuntimeDataUniverse getDataUniverse();

    /**
     * Retrieve the physical data source definition container for this strategy. This holds all the DS
     * definitions that this strategy uses.
     * @return the physical data source definition container
     */
    public DataDefinitionContainer getRuntimePDSContainer();

    /**
     * Retrieve the working storage data source definitions of this strategy. They are runtime links between data sources and characteristics.
     * @return Array of WorkingStorageDefinition. 
     */
    public WorkingStorageDefinition[] getWorkingStorageDefs();

    /**
     * Return the runtime properties of this strategy. This holds meta data information of the strategy such as signature.
     * @return IRuntimeProperties instance
     */
    public IRuntimeProperties getRuntimeProperties();
    
    /**
     * Return the IRuntimeBusinessObjective instance. This represents the Modelling Studio business model.
     * @return IRuntimeBusinessObjective instance
     */

    public IRuntimeBusinessObjective getBusinessObjective();
}
