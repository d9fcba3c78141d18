package com.zalmeto.eda.framework.runtime.logicaldatamodel;

import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

/** Interface that represents a Logical Data Model Array Group */

public interface IRuntimeArrayGroupCharacteristic extends IRuntimeGroupCharacteristic
{

   /**
    * Get an atomic group characteristic with this array at an index.  If the
    * index is less than zero, an exception will be thown stating that it is an
    * atomic group and has no index.
    * @param index
    * @return IRuntimeAtomicGroupCharacteristic
    * @throws RuntimeDUException
    */
   IRuntimeAtomicGroupCharacteristic getElement(int index) throws RuntimeDUException;

   /**
    * Return the atomic group characteristics this array is composed of.  This method
    * will return all the atomic group elements of an array.  Normal usage of this
    * would result in stomping on history.
    * @return IRuntimeAtomicGroupCharacteristic[]
    * @throws RuntimeDUException
    */
   IRuntimeAtomicGroupCharacteristic[] getElements() throws RuntimeDUException;

   /**
    * Return the number of elements of this array group.
    * @return int
    */
   int getArraySize();

   /**
    * Return the actual number of elements of this array group that have been used.
    * @param ts
    * @return int
    */
   int getActualArraySize(ITransactionState ts);
	
	/**
	 * Provide an actual size for the array
	 * @param ts
	 * @param actualSize
	 * @throws RuntimeDUException
	 */
	void setActualArraySize(ITransactionState ts, int actualSize)  throws RuntimeDUException;

}
