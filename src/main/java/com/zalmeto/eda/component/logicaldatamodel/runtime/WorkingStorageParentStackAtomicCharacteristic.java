/*
 * Read-only atomic characteristic on the stack that stands for the parent transaction state
 * itself. Its value is the given state wrapped in a ChildTransactionStateWrapper. isNull is true
 * only for a null state, isValid is always true, and writes are discarded.
 */
package com.zalmeto.eda.component.logicaldatamodel.runtime;

import com.zalmeto.eda.component.decisionagent.runtime.ChildTransactionStateWrapper;
import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

public class WorkingStorageParentStackAtomicCharacteristic extends StackAtomicCharacteristic {

    private static final long serialVersionUID = 8601474581078976747L;

    
    public WorkingStorageParentStackAtomicCharacteristic(final String name, final DataType type, final int offset) {
        // No logical definition is passed to the superclass, because all reads are answered
        // directly from the state argument.
        super(name, type, offset, null);
    }

 
    @Override
    public boolean isNull(ITransactionState state) throws RuntimeDUException {
        // Null only when no state was supplied. Nothing stored at the stack offset is consulted.
        return state == null;
    }

    @Override
    public boolean isValid(ITransactionState state) {
        return true;
    }

    /**
     * A new wrapper is built on every call, including when state is null, so callers can check
     * isNull first.
     */
    @Override
    public ISMValue getValue(ITransactionState state) throws RuntimeDUException {
        //wrapping parent transaction state
        return new ChildTransactionStateWrapper(state);
    }

    @Override
    public void setValue(ITransactionState state, ISMValue value) throws RuntimeDUException {
        // read-only: writes are ignored
    }

}
