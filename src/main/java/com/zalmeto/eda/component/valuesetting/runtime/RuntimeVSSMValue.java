package com.zalmeto.eda.component.valuesetting.runtime;

import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 
 *
 *         RuntimeVSSMValue represents a runtime static value holder to be 
 * used for runtime value setting
 *
 */
public class RuntimeVSSMValue implements IRuntimeValueSettingObject, Serializable {
    private static final long serialVersionUID = 1L;
    ISMValue value = null;
    
    @SuppressWarnings("unused")
    private RuntimeVSSMValue() {}
    /**
	 * 
	 * @param value the static value to hold
	 */
    public RuntimeVSSMValue(ISMValue value)
    {
        // Rejecting null lets getValue and toString return or dereference the value without
        // checks.
        if (value == null)
        {
            throw new IllegalArgumentException("Value cannot be null");
        }
        this.value = value;
    }
    /**
     * This method is not meant to be implemented due to the "StaticValue" RuntimeValueSetting being constant
     * Will throw "UnsupportedOperationException" when called
     */
    public void setValue(ITransactionState state, ISMValue value)
                          throws RuntimeDUException {
        // A static value can never be a destination. RuntimeValueSetting calls setValue on column
        // 0, so this holder in that column throws UnsupportedOperationException, which its
        // RuntimeDUException handler does not catch.
        throw new UnsupportedOperationException ();
    }

    /* (non-Javadoc)
     * @see com.zalmeto.eda.component.valuesetting.runtime.IRuntimeValueSettingObject#getValue(com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState)
     */
    public ISMValue getValue(ITransactionState state)
                          throws RuntimeDUException {
        // The transaction state is ignored. Every call returns the same held value.
        return value;
    }

    /* (non-Javadoc)
     * @see com.zalmeto.eda.component.valuesetting.runtime.IRuntimeValueSettingObject#getDataType()
     */
	public DataType getDataType() {
		DataType dt = null;
		if ( value != null)
		{
			dt = value.getDataType();
		}
		return dt;
	}
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
    public String toString() {
        // This text appears as the trace destination if this holder is ever in column 0.
        return value.getValueAsString();
    }

    
    /**
     * The version int written by writeObject must be read before the default fields.
     */
    private void readObject(ObjectInputStream ins)
    throws IOException, ClassNotFoundException {
        ins.readInt(); // version
        ins.defaultReadObject();
    }
    private void writeObject(ObjectOutputStream  outs)
    throws IOException {
        outs.writeInt(0); // version
        outs.defaultWriteObject();
    }
}
