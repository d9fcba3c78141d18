/*
 * Binds one runtime characteristic to a transaction state so a plugin can read and write its value
 * as plain Java objects. The constructor takes the atomic version of the characteristic once.
 * getValue reads the value for the stored state and converts it using the data type that
 * convertDataType derives from the runtime type code. setValue wraps the incoming object through
 * SMValueFactory and writes it back for the same state. Instances always report themselves as
 * non-array with index -1.
 */
package com.zalmeto.eda.component.ace.executor.runtime;

import com.zalmeto.eda.framework.runtime.ace.DataType;
import com.zalmeto.eda.framework.runtime.ace.IMappedAtomicCharacteristic;
import com.zalmeto.eda.framework.runtime.common.exceptions.StratmanException;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;

public class MappedAtomicCharacteristic implements IMappedAtomicCharacteristic {

    /**
     * The state used for de-referencing variable mappings and other mapped
     * characteristics.
     */
    private ITransactionState state;

    /**
     * The atomic view of the wrapped characteristic, used by every read, write and type query.
     */
    private IRuntimeAtomicCharacteristic runtimeAtomicCharacteristic;

    /**
     * The atomic version is taken once here, so all later reads and writes go through the same
     * view and the state passed in.
     */
    public MappedAtomicCharacteristic(IRuntimeCharacteristic runtimeCharacteristic, ITransactionState state) {
        this.runtimeAtomicCharacteristic = runtimeCharacteristic.getAtomicVersion();
        this.state = state;
    }

    @Override
    public Object getValue() throws StratmanException {
        // The type is resolved first so the switch can pick the matching getter; for example a
        // NUMERIC_INT runtime type maps to LONG, and the value comes back from getValueAsLong.
        DataType dataType = getDataType();
        ISMValue smValue = runtimeAtomicCharacteristic.getValue(state);
        switch (dataType) {
            case STRING:
                return smValue.getValueAsString();
            case LONG:
                return smValue.getValueAsLong();
            case DOUBLE:
                return smValue.getValueAsDouble();
            case DECIMAL:
                return smValue.getValueAsBigDecimal();
            case DATE:
                return smValue.getValueAsDate();
            default:
                // Reached only for an ace DataType outside the five cases handled above.
                throw new IllegalStateException("Invalid data type " + dataType);
        }
    }

    @Override
    public void setValue(Object value) throws StratmanException {
        // The Java object is wrapped by SMValueFactory, and the written value's type follows from
        // that factory, not from getDataType.
        runtimeAtomicCharacteristic.setValue(state, SMValueFactory.makeValue(value));
    }

    @Override
    public DataType getDataType() {
        return convertDataType(runtimeAtomicCharacteristic.getDataType());
    }

    @Override
    public boolean isArray() {
        return false;
    }

    @Override
    public int getIndex() {
        return -1;
    }

    /**
     * Compares integer type codes rather than the objects themselves, mapping NUMERIC_INT to LONG,
     * STRING to STRING, DATE to DATE, NUMERIC to DOUBLE and BIGDECIMAL to DECIMAL.
     */
    private DataType convertDataType(com.zalmeto.eda.framework.runtime.common.values.DataType dataType) {
        int type = dataType.getType();
        if (type == com.zalmeto.eda.framework.runtime.common.values.DataType.NUMERIC_INT.getType()) {
            return DataType.LONG;
        } else if (type == com.zalmeto.eda.framework.runtime.common.values.DataType.STRING.getType()) {
            return DataType.STRING;
        } else if (type == com.zalmeto.eda.framework.runtime.common.values.DataType.DATE.getType()) {
            return DataType.DATE;
        } else if (type == com.zalmeto.eda.framework.runtime.common.values.DataType.NUMERIC.getType()) {
            return DataType.DOUBLE;
        } else if (type == com.zalmeto.eda.framework.runtime.common.values.DataType.BIGDECIMAL.getType()) {
            return DataType.DECIMAL;
        }
        // Any other runtime type code ends here, so both getDataType and getValue throw for such
        // characteristics.
        throw new UnsupportedOperationException();
    }
}
