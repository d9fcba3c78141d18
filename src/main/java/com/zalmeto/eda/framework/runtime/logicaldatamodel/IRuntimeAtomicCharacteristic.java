package com.zalmeto.eda.framework.runtime.logicaldatamodel;

import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

/**
 * This interface represents an atomic characteristic.  It exposes the
 * methods required of atomic characteristics.  This interface is
 * implemented by runtime classes corresponding to runtime compiled
 * logical data models and should not be implemented by user classes.<P>
 * 
 * The methods defined in this interface correspond to methods defined
 * in SAS Logical Data Model#SetDataValue/GetDataValue as well as those
 * found in SAS Data Universe members such as GetDataValue/GetValue and 
 * GetSMValue/SetSMValue.<P>
 * 
 */
public interface IRuntimeAtomicCharacteristic extends IRuntimeCharacteristic
{
   /**
    * Return an indicator whether the value is null.  Note that this is not
    * equivalent to invalid values or missing values.
    * 
    * @param ts
    * @return boolean
    * @throws RuntimeDUException 
    */
   boolean isNull(ITransactionState ts) throws RuntimeDUException;
	
   /**
    * Return an indicator whether the value is valid.
    * 
    * @param ts
    * @return boolean.
    */
   boolean isValid(ITransactionState ts);
	   
   /**
    * Return a value.
    * @param ts
    * @return ISMValue
    * @throws RuntimeDUException
    */
   ISMValue getValue(ITransactionState ts) throws RuntimeDUException;

   /**
    * Set a value.
    * @param ts
    * @param data
    * @throws RuntimeDUException
    */
   void setValue(ITransactionState ts, ISMValue data) throws RuntimeDUException;

}
