package com.zalmeto.eda.component.logicaldatamodel.runtime;

import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ISMValueArray;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

import java.util.ArrayList;
import java.util.Collection;

/**
 * @exclude Utility class for converting runtime characteristics into value arrays.
 * 
 * Class cannot be instantiated.
 * 
 */
public final class ThreadDataUniverseHelper {
    /**
     * Private constructor to ensure this class cannot be instantiated.
     */
    private ThreadDataUniverseHelper() {}

    /**
     * Will take a runtime characteristic and create its equivalent ISMValueArray object.
     * 
     * @param state
     *            TransactionState object
     * @param characteristic
     *            runtime characteristic
     * @return ISMValueArray object containing the values from the characteristic
     * @throws RuntimeDUException
     *             If there is an issue getting the value from the characteristic 
     */
    public static ISMValueArray makeSMValueArray(final ITransactionState state, 
            final IRuntimeCharacteristic characteristic) throws RuntimeDUException {
        final Collection<ISMValue> values;
        if (characteristic.isArray()) {
            final IRuntimeArrayCharacteristic c = characteristic.getArrayVersion();
            // Uses the declared array size, not the actual size, so every declared slot is copied;
            // indexes are 1-based and inclusive, so a size of 3 reads indexes 1, 2 and 3.
            final int max = c.getArraySize();
            values = new ArrayList<ISMValue>(max);
            for (int i = 1; i <= max; i++) {
                // A null element is stored as Java null so each list position still matches its
                // index.
                if (c.isNull(state, i)) {
                    values.add(null);
                } else {
                    values.add(c.getValue(state, i));
                }
            }
        } else {
            values = new ArrayList<ISMValue>(1);
            final IRuntimeAtomicCharacteristic c = characteristic.getAtomicVersion();
            // An atomic characteristic becomes a one-element array; getValue is called here
            // without an isNull check.
            values.add(c.getValue(state));
        }
        final ISMValueArray result = state
                .getValueFactory().makeEmptyArray();
        // Values are added in index order, so position 0 holds index 1.
        result.setValues(values);
        return result;
    }
}
