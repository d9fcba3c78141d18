package com.zalmeto.eda.framework.runtime.logicaldatamodel;

import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.pdm.ValueIOException;

/**
 * This interface represents the interface to a characteristic defined in a group in a logical
 * data model in the runtime environment.  In addition to the generic characteristic interface
 * this interface implies that the object is an LDS reference object, or a reference to an 
 * atomic or array group.  Methods to access the characteristics grouped by the LDS, array 
 * or atomic group as well as methods to return and manage arrays are provided.
 *   
 */
public interface IRuntimeHierarchicalCharacteristic 
{
	/**Gets the Runtime Group Characteristic.*/
    public IRuntimeGroupCharacteristic getParent();

	/* getOperationalTransactionState()
    *  @param ITransactionState transactionState
    *  @return ITransactionState
    */
	public ITransactionState getOperationalTransactionState(ITransactionState transactionState) throws ValueIOException;
}
