/*
 * Atomic counterpart of the hierarchical array characteristic. Each read and write resolves a
 * nested transaction state from the caller's state at the inherited stackOffset, then forwards the
 * call to the wrapped IRuntimeAtomicCharacteristic. The data type and logical definition are taken
 * from the wrapped characteristic at construction. A ValueIOException is logged. isNull, getValue
 * and setValue then throw a RuntimeDUException carrying a get or set code and this
 * characteristic's name, while isValid returns false.
 */
package com.zalmeto.eda.component.logicaldatamodel.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;
import com.zalmeto.eda.framework.runtime.pdm.ValueIOException;

import java.util.Arrays;

/**
 * Atomic Characteristic on the Stack.  Delegates to an {@link IRuntimeAtomicCharacteristic}
 * for its data and logic.
 *
 */
public class StackHierarchicalAtomicCharacteristic extends StackAtomicCharacteristic {

    /** Generated serial version UID */
    private static final long serialVersionUID = 20130924122442L;
    /** Exception Code */
    private static final String SET_EXCEPTION_CODE = "DU0032";
    /** Exception Code */
    private static final String GET_EXCEPTION_CODE = "DU0031";
    /** Library Characteristic whose data and logic this characteristic use */
    private final IRuntimeAtomicCharacteristic runtimeChar;

    /**
     * Constructs a StackHierarchicalAtomicCharacteristic from the specified parameters.
     * @param name                    Name of the Atomic Characteristic
     * @param offset                  The stack offset, indicates which position in
     *                                the TransactionState this Characteristic corresponds to
     * @param hierarchicalAtomicChar  An {@link IRuntimeAtomicCharacteristic} whose data and logic
     *                                this characteristic is to use
     */
    public StackHierarchicalAtomicCharacteristic(final String name, final int offset,
            final IRuntimeAtomicCharacteristic hierarchicalAtomicChar) {
        // hierarchicalAtomicChar is dereferenced before it is stored, so passing null fails here
        // with a NullPointerException.
        super(name, hierarchicalAtomicChar.getDataType(), offset, hierarchicalAtomicChar.getLogicalDefinition());
        this.runtimeChar = hierarchicalAtomicChar;
    }

    /*
     * ======================================================================== == READ Methods
     * ========================================================================
     */
    /**
     * @see com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicCharacteristic#isNull(com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState)
     */
    @Override
    public boolean isNull(final ITransactionState state) throws RuntimeDUException {
        final boolean result;
        try {
            final ITransactionState subState = HierarchicalCharacteristicUtils.getParameterTransactionState(state,
                    stackOffset);
            // The caller's state is never handed to runtimeChar directly. Only the nested state
            // found at stackOffset is passed on.
            result = runtimeChar.isNull(subState);
        } catch (final ValueIOException e) {
            AExceptionManager.instance().logError(e);
            // The original exception is logged but not attached, so the thrown RuntimeDUException
            // holds only the read code and this characteristic's name.
            throw new RuntimeDUException(GET_EXCEPTION_CODE, Arrays.asList(getName()));
        }

        return result;
    }

    /**
     * @see com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicCharacteristic#isValid(com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState)
     */
    @Override
    public boolean isValid(final ITransactionState state) {
        // isValid has no throws clause, so a failed lookup is reduced to false. Callers cannot
        // tell it apart from a value that is genuinely not valid.
        final boolean result;
        try {
            final ITransactionState subState = HierarchicalCharacteristicUtils.getParameterTransactionState(state,
                    stackOffset);
            result = runtimeChar.isValid(subState);
        } catch (final ValueIOException e) {
            AExceptionManager.instance().logError(e);
            // Log the error and report the value as not valid
            return false;
        }
        return result;
    }

    /**
     * @see com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicCharacteristic#getValue(com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState)
     */
    @Override
    public ISMValue getValue(final ITransactionState state) throws RuntimeDUException {
        final ISMValue result;
        try {
            final ITransactionState subState = HierarchicalCharacteristicUtils.getParameterTransactionState(state,
                    stackOffset);
            // Returns whatever runtimeChar yields for the nested state, with no wrapping or
            // conversion in this class.
            result = runtimeChar.getValue(subState);
        } catch (final ValueIOException e) {
            AExceptionManager.instance().logError(e);
            throw new RuntimeDUException(GET_EXCEPTION_CODE, Arrays.asList(getName()));
        }
        return result;
    }

    /*
     * ======================================================================== == WRITE Methods
     * ========================================================================
     */
    /**
     * @see com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicCharacteristic#setValue(com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState,
     *      com.zalmeto.eda.framework.runtime.common.values.ISMValue)
     */
    @Override
    public void setValue(final ITransactionState state, final ISMValue value) throws RuntimeDUException {
        try {
            final ITransactionState subState = HierarchicalCharacteristicUtils.getParameterTransactionState(state,
                    stackOffset);
            // The value is passed on unchanged. Any type or null handling belongs to runtimeChar.
            runtimeChar.setValue(subState, value);
        } catch (final ValueIOException e) {
            AExceptionManager.instance().logError(e);
            // Writes report the set code, so a failed assignment is distinguishable from a failed
            // read of the same characteristic.
            throw new RuntimeDUException(SET_EXCEPTION_CODE, Arrays.asList(getName()));
        }
    }
}
