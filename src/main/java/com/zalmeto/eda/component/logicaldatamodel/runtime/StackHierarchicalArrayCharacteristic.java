/*
 * Array characteristic on the stack that keeps no data of its own. Each read and write first
 * resolves a nested transaction state from the caller's state, using the inherited stackOffset
 * through HierarchicalCharacteristicUtils.getParameterTransactionState. It then forwards the call
 * to the wrapped IRuntimeArrayCharacteristic with the indices and values unchanged. The
 * constructor copies the data type, array size and logical definition from the wrapped
 * characteristic into the superclass. A ValueIOException raised in any try block is logged through
 * AExceptionManager. Value reads and writes then throw a RuntimeDUException with the
 * characteristic name, while isValid and getActualArraySize return a fallback result instead.
 */
package com.zalmeto.eda.component.logicaldatamodel.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;
import com.zalmeto.eda.framework.runtime.pdm.ValueIOException;

import java.util.Arrays;

/**
 * Hierarchical Array Characteristic on the Stack.  Delegates to the
 * {@link IRuntimeArrayCharacteristic} {@code runtimeChar} for its data and logic.
 *
 */
public class StackHierarchicalArrayCharacteristic extends StackArrayCharacteristic {

    /** Generated serial version UID */
    private static final long serialVersionUID = 20130924122239L;
    /** Exception Code */
    private static final String SET_EXCEPTION_CODE = "DU0032";
    /** Exception Code */
    private static final String GET_EXCEPTION_CODE = "DU0031";
    /** Library characteristic whose data and logic this characteristic uses */
    private final IRuntimeArrayCharacteristic runtimeChar;

    /**
     * Construct a StackHierarchicalArrayCharacteristic.
     * 
     * @param name Name of the Array Characteristic
     * @param offset The stack offset, indicates which position in
     *            the TransactionState this Characteristic corresponds to
     * @param hierarchicalArrayChar {@link IRuntimeArrayCharacteristic} whose data and logic
     *            this characteristic is to use
     */
    public StackHierarchicalArrayCharacteristic(final String name, final int offset,
            final IRuntimeArrayCharacteristic hierarchicalArrayChar) {
        // hierarchicalArrayChar is dereferenced here, before any assignment, so a null argument
        // fails with a NullPointerException before this object exists. The superclass gets the
        // wrapped characteristic's array size as it stands at construction.
        super(name, hierarchicalArrayChar.getDataType(), offset, hierarchicalArrayChar.getArraySize(),
                hierarchicalArrayChar.getLogicalDefinition());
        this.runtimeChar = hierarchicalArrayChar;
    }

    /*
     * ======================================================================== == READ Methods
     * ========================================================================
     */
    /**
     * @see com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic#isNull(com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState,
     *      int)
     */
    @Override
    public boolean isNull(final ITransactionState state, final int index) throws RuntimeDUException {
        final boolean result;
        try {
            // Resolves the nested state for this characteristic's stack slot. The index is passed
            // on untouched, so this class checks no index range and leaves that to runtimeChar.
            final ITransactionState subState = HierarchicalCharacteristicUtils.getParameterTransactionState(state,
                    stackOffset);
            result = runtimeChar.isNull(subState, index);
        } catch (final ValueIOException e) {
            AExceptionManager.instance().logError(e);
            // The caught exception is only logged, not chained as a cause. The thrown
            // RuntimeDUException carries just the read code and a one-element list holding this
            // characteristic's name.
            throw new RuntimeDUException(GET_EXCEPTION_CODE, Arrays.asList(getName()));
        }

        return result;
    }

    /**
     * @see com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic#isValid(com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState,
     *      int)
     */
    @Override
    public boolean isValid(final ITransactionState state, final int index) {
        // isValid declares no RuntimeDUException, so unlike the other reads it cannot rethrow. A
        // failed lookup therefore looks the same to callers as a value that is simply not valid.
        final boolean result;
        try {
            final ITransactionState subState = HierarchicalCharacteristicUtils.getParameterTransactionState(state,
                    stackOffset);
            result = runtimeChar.isValid(subState, index);
        } catch (final ValueIOException e) {
            AExceptionManager.instance().logError(e);
            // Log the error and report the value as not valid
            return false;
        }
        return result;
    }

    /**
     * @see com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic#getValue(com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState,
     *      int)
     */
    @Override
    public ISMValue getValue(final ITransactionState state, final int index) throws RuntimeDUException {
        final ISMValue result;
        try {
            final ITransactionState subState = HierarchicalCharacteristicUtils.getParameterTransactionState(state,
                    stackOffset);
            // Same resolve-then-forward pattern as isNull. A failure in either step surfaces as
            // the read exception code with this characteristic's name.
            result = runtimeChar.getValue(subState, index);
        } catch (final ValueIOException e) {
            AExceptionManager.instance().logError(e);
            throw new RuntimeDUException(GET_EXCEPTION_CODE, Arrays.asList(getName()));
        }
        return result;
    }

    /**
     * @see com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic#getValues(com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState,
     *      int, int)
     */
    @Override
    public ISMValue[] getValues(final ITransactionState state, final int startIndex, final int endIndex) 
            throws RuntimeDUException {
        final ISMValue[] result;
        try {
            final ITransactionState subState = HierarchicalCharacteristicUtils.getParameterTransactionState(state,
                    stackOffset);
            // startIndex and endIndex go to runtimeChar as given. Whether the bounds are
            // inclusive, and how they are validated, is decided by the wrapped characteristic
            // rather than here.
            result = runtimeChar.getValues(subState, startIndex, endIndex);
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
     * @see com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic#setValue(com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState,
     *      int, com.zalmeto.eda.framework.runtime.common.values.ISMValue)
     */
    @Override
    public void setValue(final ITransactionState state, final int index, final ISMValue value) 
            throws RuntimeDUException {
        try {
            final ITransactionState subState = HierarchicalCharacteristicUtils.getParameterTransactionState(state,
                    stackOffset);
            // Writes use the set code rather than the get code, so a caught failure can be told
            // apart as a failed write.
            runtimeChar.setValue(subState, index, value);
        } catch (final ValueIOException e) {
            AExceptionManager.instance().logError(e);
            throw new RuntimeDUException(SET_EXCEPTION_CODE, Arrays.asList(getName()));
        }
    }

    /**
     * @see com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic#getActualArraySize(com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState)
     */
    @Override
    public int getActualArraySize(final ITransactionState state) {
        final int result;
        try {
            final ITransactionState subState = HierarchicalCharacteristicUtils.getParameterTransactionState(state,
                    stackOffset);
            // Unlike the value reads, a failure here does not throw. For example, if
            // getArraySize() is 10 and the nested state held 3 elements, a failed lookup reports
            // 10 rather than 3.
            result = runtimeChar.getActualArraySize(subState);
        } catch (final ValueIOException e) {
            // Log the error and fall back to the declared array size
            AExceptionManager.instance().logError(e);
            return getArraySize();
        }
        return result;
    }

    /**
     * @see com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic#setValues(com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState,
     *      int, int, com.zalmeto.eda.framework.runtime.common.values.ISMValue[])
     */
    @Override
    public void setValues(final ITransactionState state, final int startIndex, final int endIndex, final ISMValue[] values) 
            throws RuntimeDUException {
        try {
            final ITransactionState subState = HierarchicalCharacteristicUtils.getParameterTransactionState(state,
                    stackOffset);
            // The values array is passed on as is. Agreement between its length and the startIndex
            // to endIndex range is left to runtimeChar.
            runtimeChar.setValues(subState, startIndex, endIndex, values);
        } catch (final ValueIOException e) {
            AExceptionManager.instance().logError(e);
            throw new RuntimeDUException(SET_EXCEPTION_CODE, Arrays.asList(getName()));
        }
    }

    /**
     * @see com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic#setValues(com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState,
     *      int, int, com.zalmeto.eda.framework.runtime.common.values.ISMValue)
     */
    @Override
    public void setValues(final ITransactionState state, final int startIndex, final int endIndex, final ISMValue value) 
            throws RuntimeDUException {
        try {
            final ITransactionState subState = HierarchicalCharacteristicUtils.getParameterTransactionState(state,
                    stackOffset);
            // This overload takes one ISMValue for the whole range and forwards it unchanged. It
            // uses the same set code as the array overload when the lookup fails.
            runtimeChar.setValues(subState, startIndex, endIndex, value);
        } catch (final ValueIOException e) {
            AExceptionManager.instance().logError(e);
            throw new RuntimeDUException(SET_EXCEPTION_CODE, Arrays.asList(getName()));
        }
    }

    /**
     * @see com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic#setActualArraySize(com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState,
     *      int)
     */
    @Override
    public void setActualArraySize(final ITransactionState state, final int newArraySize) throws RuntimeDUException {
        try {
            final ITransactionState subState = HierarchicalCharacteristicUtils.getParameterTransactionState(state,
                    stackOffset);
            // newArraySize is forwarded without being compared to the declared array size, so any
            // limit on it comes from runtimeChar.
            runtimeChar.setActualArraySize(subState, newArraySize);
        } catch (final ValueIOException e) {
            AExceptionManager.instance().logError(e);
            throw new RuntimeDUException(SET_EXCEPTION_CODE, Arrays.asList(getName()));
        }
    }

    /**
     * Exposes the inherited slot index that every accessor in this class uses to locate the nested
     * transaction state.
     */
    public int getStackOffset() {
        return stackOffset;
    }

    /**
     * Returns the wrapped delegate itself, so calls made through it act on the same characteristic
     * this object forwards to.
     */
    public IRuntimeArrayCharacteristic getRuntimeCharacteristic() {
        return this.runtimeChar;
    }
}
