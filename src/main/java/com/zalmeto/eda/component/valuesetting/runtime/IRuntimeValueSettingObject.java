package com.zalmeto.eda.component.valuesetting.runtime;

import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

/**
 * Objects that implement IRuntimeValueSettingObject implement properties
 * and methods required for retrieving static values and characteristic
 * values during runtime.
 */
public interface IRuntimeValueSettingObject
{
    /**
     * Returns this IRuntimeValueSettingObject object's value. This is retrieved
     * at runtime based on the ITransactionState passed in.
     * @param transactionState the ITransactionState to retrieve the value from
     * @return the value of the object taken from the ITransactionState
     */
    public ISMValue getValue (ITransactionState transactionState) throws RuntimeDUException;

    /**
     * Sets this IRuntimeValueSettingObject object's value in the given ITransactionState.
     * @param transactionState the ITransactionState that the value setting object's
     *   value will be set in.
     * @param val The value to set in the ITransactionState
     */
    public void setValue (ITransactionState transactionState, ISMValue val) throws RuntimeDUException;
    
    /**
     * Returns the DataType of the contents of this IRuntimeValueSettingObject 
     * @return The data type of the contents of this IRuntimeValueSettingObject 
     */
    public DataType getDataType();


}
