package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.component.decisionagent.runtime.ChildTransactionStateWrapper;
import com.zalmeto.eda.component.decisionagent.runtime.IValueLookupFacade;
import com.zalmeto.eda.framework.runtime.common.exceptions.StratmanRuntimeException;
import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Value lookup Facade for Dynamic Group Characteristic
 */
public class GroupCharacteristicTransactionStateLookup implements IValueLookupFacade<ITransactionState> {

	/** <code>serialVersionUID</code> */
 	private static final long serialVersionUID = 7568177657986127717L;
 	
	/** Source group characteristic variable expression */
	private final RuntimeVariableExpression parentGroupCharacteristicVariableExpression;
	
	/**
	 * Constructor for within a Dynamic group context
	 * @param runtimeVariableExpression the expression responsible for retrieving the appropriate transaction state 
	 * 						within a dynamic group logical context
	 */
	public GroupCharacteristicTransactionStateLookup(RuntimeVariableExpression runtimeVariableExpression) {
		this.parentGroupCharacteristicVariableExpression = runtimeVariableExpression;
	}

	@Override
	public ITransactionState getValue(ITransactionState state) {
	 	try 
		{
			// The group variable is evaluated in the parent state; its value is expected to carry
			// the child state.
			ISMValue groupValue = parentGroupCharacteristicVariableExpression.execute(state);
			
			// Only a ChildTransactionStateWrapper yields a child state; any other value raises
			// IllegalArgumentException.
			if (groupValue instanceof ChildTransactionStateWrapper) 
			{
				ChildTransactionStateWrapper childStateWrapper = (ChildTransactionStateWrapper) groupValue;
				return childStateWrapper.getTransactionState();
			}
			
			throw new IllegalArgumentException ("Transaction State is not a ChildTransactionState");
		} 
		catch (RuntimeScriptException e) 
		{
			// Script failures are rethrown as StratmanRuntimeException.
			throw new StratmanRuntimeException(e);
		}
	}

	@Override
	public DataType getDataType() {
		// Data type and accessor name both come from the group variable's characteristic.
		return parentGroupCharacteristicVariableExpression.getCharacteristic().getDataType();
	}

	@Override
	public String getAccessorName() {
		return parentGroupCharacteristicVariableExpression.getCharacteristic().getName();
	}
 	
 	/**
     * Serialization method.
     *
     * @param outs the stream to serialize
     * @throws IOException in case of a serialization issue
     */
    private void writeObject(ObjectOutputStream outs) throws IOException {
        // This int marker is written before the fields and readObject reads it first, so the two
        // methods must change together.
        outs.writeInt(0);
        outs.defaultWriteObject();
    }

	/**
	 * Deserialization method.
	 * 
	 * @param ins
	 *            the stream to deserialize
	 * @throws IOException
	 *             in case of a serialization issue
	 * @throws ClassNotFoundException
	 *             in case of a serialization issue
	 */
	private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException {
	     // skip the version marker written by writeObject
	     ins.readInt();
	     ins.defaultReadObject();
	}

}
// END GroupCharacteristicTransactionStateLookup
