package com.zalmeto.eda.framework.runtime.logicaldatamodel;

import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

/**
 * An array characteristic interface as used at runtime.
 */
public interface IRuntimeArrayCharacteristic extends IRuntimeCharacteristic
{

   /**
    * Return true for a defined value that was null at the time it was supplied.  Corresponds to DU#IsNull(Characteristic,int).
    * @param ts
    * @param index
    * @return boolean
    * @throws RuntimeDUException
    */
   boolean isNull(ITransactionState ts, int index)  throws RuntimeDUException;
   
   /**
	 * Return true for a valid defined value.  Corresponds to DU#IsValid(Characteristic,int).
    * @param ts
    * @param index
    * @return boolean
    */
   boolean isValid(ITransactionState ts, int index);
	
	/**
    * Return the ISMValue for a defined value.  Corresponds to DU#GetValue(Characteristic,int,SMValue).
    * @param ts
    * @param index
    * @return ISMValue
    * @throws RuntimeDUException
    */
   ISMValue getValue(ITransactionState ts, int index) throws RuntimeDUException;

   /**
    * Return the values as SMValues for a range of values.  Protects against requests that contain missing or invalid values.
    * @param ts
    * @param index int index of first element to request
    * @param count int number of elements to request
    * @return ISMValue[]
    * @throws RuntimeDUException
    */
   ISMValue[] getValues(ITransactionState ts, int index, int count) throws RuntimeDUException;

 	/**
 	 * Set a defined value.  Corresponds to DataUnivserse#SetSM(Characteristic,SMValue,setSM).
	 * @param ts
	 * @param index int index into array
	 * @param data ISMValue value to set
	 * @throws RuntimeDUException
	 */
   void setValue(ITransactionState ts, int index, ISMValue data) throws RuntimeDUException;

   /**
	 * Set defined values.  Corresponds to DataUniverse#SetSM(Characteristic&,int,SMValue**,int,setSMMany).
    * @param ts
    * @param index int index of first element where insert is to start
    * @param count int number of values to set
    * @param pData ISMValue[] values to set
    * @throws RuntimeDUException
    */
   void setValues(ITransactionState ts, int index, int count, ISMValue[] pData) throws RuntimeDUException;

   /**
    * Set the characteristic elements to a single value.  Corresponds to DataUniverse#SetSM(Characteristic&,int,SMValue&,int,setSMSingle).
    * @param ts
    * @param index int index of first element
    * @param count int number of elements
    * @param data ISMValue data to set
    * @throws RuntimeDUException
    */
   void setValues(ITransactionState ts, int index, int count, ISMValue data) throws RuntimeDUException;
   
	/**
	 * Return the number of characteristic elements.  Corresponds to DU#GetArraySize(Characteristic).
    * @return int
    */
   int getArraySize();

	/**
	 * Return the actual number of characteristic elements.
	 * Corresponds to DataUniverse#GetActualArraySize(Characteristic).
	 * Note that this will not comply with tracking dependencies as it is not idempotent.
    * @param ts
    * @return int
    */
   int getActualArraySize(ITransactionState ts);
	
	/** 
	 * Returns true if the characteristic is dynamic
	 * @return boolean
	 */
	boolean isDynamic();
	
	/**
	 * Provide an actual size for the array
	 * @param ts
	 * @param actualSize
	 * @throws RuntimeDUException
	 */
	void setActualArraySize(ITransactionState ts, int actualSize)  throws RuntimeDUException;

}
