package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Runtime representation of the statement reset.
 * <p>
 * Executes the statement to reset all the variables specified to null.
 * </p>
 */
public class RuntimeResetExpression implements IRuntimeExpression {
    /**
     * Public constructor.
     * 
     * @param rtCharacteristicsList
     *            The list of the runtime characteristics to reset
     */
    public RuntimeResetExpression(final List<IRuntimeCharacteristic> rtCharacteristicsList) {
        // A null list is rejected. An empty list makes execute change nothing and return 0.
        if (rtCharacteristicsList == null) {
            throw new IllegalArgumentException("lds characteristics list may not be null");
        }
        // The list is kept by reference, so later changes made by the caller are seen at
        // execution.
        this.rtCharacteristicsList = rtCharacteristicsList;
    }

    /**
     * {@inheritDoc}
     * 
     * @throws <code>RuntimeScriptException</code> if characteristic data cannot be set.
     */
    @Override
    public final ISMValue execute(final ITransactionState transactionState) throws RuntimeScriptException {
        // Processing stops at the first failing characteristic, so the ones after it keep their
        // values. The error is logged before it is thrown below.
        boolean errorOccurred = false;
        String errorCode = "";
        try {
            for (final IRuntimeCharacteristic rtChar : rtCharacteristicsList) {
                // Arrays are cleared element by element over indices 1 to the size current for
                // this transaction. An empty array is left as is.
                if (rtChar.isArray()) {
                    final IRuntimeArrayCharacteristic rtArrayChar = (IRuntimeArrayCharacteristic) rtChar;
                    final int arraySize = ArrayHelper.getArraySize(rtArrayChar, transactionState);
                    // Set every array element to null
                    for (int i = 1; i <= arraySize; i++) {
                        rtArrayChar.setValue(transactionState, i, null);
                    }
                } else {
                    // Set value to null
                    rtChar.getAtomicVersion().setValue(transactionState, null);
                }
            }
        } catch (final RuntimeDUException ex) {
            AExceptionManager.instance().logError(ex);
            errorOccurred = true;
            errorCode = ex.getErrorCode();
        }

        if (errorOccurred) {
            // Only the error code of the data-unit failure is passed on in the script exception.
            throw new RuntimeScriptException(errorCode);
        }

        // On success the statement evaluates to the number 0.
        return transactionState.getValueFactory().makeNumber(0L);
    }

    /**
     * Serializes this.
     * 
     * @param outs
     *            output stream
     * 
     * @throws IOException
     *             if IO error occurs
     */
    private void writeObject(final ObjectOutputStream outs) throws IOException {
        // The version int is always written first, and readObject reads and discards it.
        outs.writeInt(0);
        if (rtCharacteristicsList instanceof Serializable) {
            outs.writeObject(rtCharacteristicsList);
        } else {
            outs.writeObject(new ArrayList<IRuntimeCharacteristic>(rtCharacteristicsList));
        }
    }

    /**
     * Deserializes the object.
     * 
     * @param ins
     *            input stream
     * 
     * @throws IOException
     *             if IO error occurs
     * 
     * @throws ClassNotFoundException
     *             if class could not be found
     */
    @SuppressWarnings("unchecked")
    private void readObject(final ObjectInputStream ins) throws IOException, ClassNotFoundException {
        // Get the version number
        ins.readInt();
        rtCharacteristicsList = (List<IRuntimeCharacteristic>) ins.readObject();

    }

    /**
     * {@value}.
     */
    private static final long serialVersionUID = 1L;
    /**
     * The list of the runtime characteristics whose values should be reset to null.
     */
    private List<IRuntimeCharacteristic> rtCharacteristicsList;
}
