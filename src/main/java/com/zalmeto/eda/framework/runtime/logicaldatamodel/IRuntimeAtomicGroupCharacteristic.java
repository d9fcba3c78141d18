package com.zalmeto.eda.framework.runtime.logicaldatamodel;

import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

/** Interface that represents a Logical Data Model Group */

public interface IRuntimeAtomicGroupCharacteristic extends IRuntimeGroupCharacteristic
{

   /* Get the child group referenced by this subgroup characteristic */
   IRuntimeGroupCharacteristic getChild(IRuntimeSubgroupCharacteristic subgroup) throws RuntimeDUException;

   /** 
    * Return the index of a group within an array.
    * Returns 0 for a group that is not a member of an array.
    */
   int getArrayElementIndex();

	
	/* Use this group as a parent, get the requested subgroup or characteristic and return it */
	IRuntimeCharacteristic getCharacteristic(IRuntimeSubgroupCharacteristic subgroup, ITransactionState t);

	/**
	 * Overload of the lookup above that takes a hierarchical data universe in place of a
	 * transaction state.
	 */
	IRuntimeCharacteristic getCharacteristic(IRuntimeSubgroupCharacteristic subgroup, IHierarchicalDataUniverse du);

}
