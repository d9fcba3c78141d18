/*
 * Writes a list of values into a list of atomic characteristics, pairing them by position, on a
 * transaction state picked by a lookup. The lookup is resolved once per call, so every value in
 * that call goes to the same target state. Serialization puts an int marker before the default
 * fields, and reading consumes it first.
 */
package com.zalmeto.eda.component.decisionagent.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.StratmanRuntimeException;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.stream.IntStream;

public class DefaultCharacteristicListValueSetter
implements IValueSetterFacade<List<IRuntimeAtomicCharacteristic>, List<ISMValue>> {
	   private static final long serialVersionUID = 3170625695160477616L;


	    /**
	     * Maps the caller's state to the state that actually receives the writes.
	     */
	    private final IValueLookupFacade<ITransactionState> stateLookup;

	    public DefaultCharacteristicListValueSetter(final IValueLookupFacade<ITransactionState> stateLookup) {
	        this.stateLookup = stateLookup;
	    }

	    @Override
	    public void setValue(final ITransactionState state,
	        final List<IRuntimeAtomicCharacteristic> runtimeCharacteristicList, final List<ISMValue> value) {
	        final ITransactionState targetTransactionState = this.stateLookup.getValue(state);
	        // Only the shorter list's length is used: with 3 characteristics and 2 values, indices
	        // 0 and 1 are set and the third characteristic is left untouched.
	        IntStream.range(0, Math.min(runtimeCharacteristicList.size(), value.size())).forEach(index -> {
	            try {
	                runtimeCharacteristicList.get(index).setValue(targetTransactionState, value.get(index));
	            } catch (final RuntimeDUException duEx) {
	                // Rethrown unchecked because the lambda cannot throw the checked exception;
	                // writes at earlier indices are already done and stay in place.
	                throw new StratmanRuntimeException(duEx);
	            }
	        });
	    }

	    @Override
	    public String getAccessorName() {
	        // This setter has no accessor name, so any caller asking for one fails.
	        throw new UnsupportedOperationException("Method not implemented");
	    }

	    /**
	     * Writes a version marker followed by the default field values.
	     *
	     * @serialData Default field values
	     */
	    private void writeObject(ObjectOutputStream outs) throws IOException {
	        outs.writeInt(0);
	        outs.defaultWriteObject();
	    }

	    /**
	     * This method takes input from method
	     * <code>writeObject</code>.
	     *
	     * @serialData Default field values.
	     */
	    private void readObject(ObjectInputStream ins) throws IOException,
	        ClassNotFoundException {
	        // Reads back and discards the marker so the default fields line up with what
	        // writeObject wrote.
	        ins.readInt();
	        ins.defaultReadObject();
	    }


}
