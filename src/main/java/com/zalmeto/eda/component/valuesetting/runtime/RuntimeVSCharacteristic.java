/*
 * Wraps one runtime atomic characteristic so that it can act as either the source or the
 * destination of a value setting. getValue and setValue pass the transaction state straight to the
 * characteristic, so one instance reads and writes per-transaction data. Serialization writes a
 * version int before the default fields.
 */
package com.zalmeto.eda.component.valuesetting.runtime;

import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 
 * RuntimeVSCharacteristic represents a runtime characteristic value holder to be 
 * used for runtime value setting
 * 
 */
public class RuntimeVSCharacteristic implements IRuntimeValueSettingObject, Serializable 
{
    private static final long serialVersionUID = 1L;
    /**
     * The public constructor rejects null, so the characteristic is set for any instance built
     * through it.
     */
    private IRuntimeAtomicCharacteristic characteristic = null; 
    
    @SuppressWarnings("unused")
	private RuntimeVSCharacteristic() {} // Prevents use of useless default constructor.
    
    /**
     * RuntimeVSCharacteristic constructor
     * @param value The IRuntimeAtomicCharacteristic
     * @Exception IllegalArgumentException thrown if value = null
     */
    public RuntimeVSCharacteristic(IRuntimeAtomicCharacteristic value)
    {
        if (value == null)
        {
            throw new IllegalArgumentException("Value cannot be null");
        }
        
        characteristic = value;
    }
    
    
    public void setValue(ITransactionState state, ISMValue value)
                          throws RuntimeDUException
    {
        // Both reads and writes resolve against the given state, not against a value stored here.
        characteristic.setValue(state, value);
    }

    public ISMValue getValue(ITransactionState state)
                          throws RuntimeDUException
    {
        return characteristic.getValue(state);
    }

	public DataType getDataType() {
		DataType dt = null;
		if ( characteristic != null)
		{
			dt = characteristic.getDataType();
		}
		
		return dt;
	}

    public String toString() {
        // RuntimeValueSetting.execute uses this name as the key when it records source values in
        // monitoring data.
        return characteristic.getName();
    }
    
  private void readObject(ObjectInputStream ins)
  throws IOException, ClassNotFoundException
  {
      // Reads back the version int that writeObject writes before the default fields; the two
      // methods must keep the same order, or the fields will be misread.
      ins.readInt(); // version
      ins.defaultReadObject();
  }
  private void writeObject(ObjectOutputStream  outs)
  throws IOException
  {
      outs.writeInt(0); // version
      outs.defaultWriteObject();
  }
    
    
}
