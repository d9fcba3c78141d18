/*
 * Runs a user script function as one step of a process flow and writes its result into a
 * characteristic. executeProcess builds an argument array from the mapping: slot 0 holds a
 * placeholder for the return characteristic, and slots 1 to n hold the current values of the input
 * characteristics. Those values are read through a transaction state wrapper made from the given
 * state and intermediateNumeric. The function's result is then stored back into the return
 * characteristic, either as a whole array or as a single value. Data-model and script failures are
 * rethrown as ExecutionException.
 */
package com.zalmeto.eda.component.userscriptfunction.runtime;

import com.zalmeto.eda.component.decisionprocessflow.runtime.SimpleProcess;
import com.zalmeto.eda.component.script.runtime.RuntimeScriptException;
import com.zalmeto.eda.component.script.runtime.helper.TransactionStateWrapperFactory;
import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ISMValueArray;
import com.zalmeto.eda.framework.runtime.common.values.ISMValueFactory;
import com.zalmeto.eda.framework.runtime.common.values.SMValueArray;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.ExecutionException;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.IProcess;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RuntimeUserDefinedFunctionFP extends SimpleProcess {

    private static final long serialVersionUID = 3741453275330699656L;

    private RuntimeUserScriptFunction userDefinedFunction;
    private final UDFMapping mapping;
    /**
     * Passed with the incoming state to TransactionStateWrapperFactory on each execution; every
     * read and write in executeProcess goes through that wrapper.
     */
    private int intermediateNumeric;

    public RuntimeUserDefinedFunctionFP(RuntimeUserScriptFunction userDefinedFunction, UDFMapping mapping, int intermediateNumeric, IProcess next) {
        super(next);
        this.userDefinedFunction = userDefinedFunction;
        this.intermediateNumeric = intermediateNumeric;
        this.mapping = mapping;
    }

    @Override
    protected void executeProcess(ITransactionState state, boolean trace) throws ExecutionException {
        Collection<IRuntimeCharacteristic> inputParams = mapping.getInputCharacteristics();
        int numParams = inputParams.size ();

        // One extra slot holds the return placeholder; with two inputs the array has three
        // entries, index 0 for the return and 1 and 2 for the inputs in the collection's iteration
        // order. RuntimeUserScriptFunction.execute requires this length to equal its
        // parameter-name count.
        ISMValue[] smValues = new ISMValue[numParams + 1];
        // The mapping's important objects hold the return characteristic at index 0; a null there
        // ends execution with an ExecutionException wrapping RuntimeDUException.
        IRuntimeCharacteristic returnParam = (IRuntimeCharacteristic) mapping.getImportant()[0];

        ITransactionState wrapper = TransactionStateWrapperFactory.getTransactionStateWrapper(state, intermediateNumeric);

        if (returnParam == null) {
            throw new ExecutionException(new RuntimeDUException());
        }

//         Get the return parameter placeholder
        ISMValue returnPlaceHolder;

        try {
            // Passing false gives defaults rather than current state, so the return slot starts as
            // the data type's default value, or an array of defaults.
            returnPlaceHolder = getValuePlaceholder(returnParam, wrapper, false);
        } catch (RuntimeDUException ex) {
            throw new ExecutionException(ex);
        }

        int index = 0;
        smValues[index] = returnPlaceHolder;

//        Get input values
        try {
            for (IRuntimeCharacteristic charac : inputParams) {
                index += 1;
                // A null characteristic in the input collection leaves a null argument in its slot
                // instead of reaching getValuePlaceholder, which throws for null.
                smValues[index] = (charac != null) ? getValuePlaceholder(charac, wrapper, true) : null;
            }
        } catch (RuntimeDUException ex) {
            throw new ExecutionException(ex);
        }

//        Run the function and store its result in the return characteristic

        try {
            ISMValue returnValue = userDefinedFunction.execute(smValues, wrapper);

            // An array return characteristic expects the function to return an ISMValueArray; its
            // elements are copied into an ISMValue array and written from index 1 to the
            // characteristic's declared size.
            if (returnParam.isArray()) {
                IRuntimeArrayCharacteristic arrayCharac = returnParam.getArrayVersion();
                ISMValueArray returnArray = (ISMValueArray) returnValue;
                List returnValues = returnArray.getValues();
                int numValues = returnValues.size();
                ISMValue[] returnValueArray = new ISMValue[numValues];
                for (int i = 0; i < numValues; i++) {
                    returnValueArray[i] = (ISMValue) returnValues.get(i);
                }
                arrayCharac.setValues(wrapper, 1, arrayCharac.getArraySize(), returnValueArray);
            } else {
                IRuntimeAtomicCharacteristic charac = returnParam.getAtomicVersion();
                charac.setValue(wrapper, returnValue);
            }
        }
        catch (RuntimeScriptException | RuntimeDUException ex){
            throw new ExecutionException(ex);
        }
    }

    @Override
    public String getName() {
        return userDefinedFunction.getName();
    }

    @Override
    public ISMValue getSMName() {
        return userDefinedFunction.getSMName();
    }

    private void writeObject(ObjectOutputStream outs) throws IOException {
        // version 0
        outs.writeInt(0);
        // The version int is written before the default fields, so readObject must read it first
        // to keep the stream in step.
        outs.defaultWriteObject();
    }

    /**
     * Reads and discards the leading version int before the default fields; its value is not
     * checked.
     */
    private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException {

        // stored version number, not used
        ins.readInt();

        ins.defaultReadObject();
    }

    /**
     * Returns an initialised value suitable for the runtime characteristic: This is either the run-time value from
     * the transaction state, or for outputs, the default value for the characteristic's data type.
     *
     * @param param       - Characteristic to get value placeholder for
     * @param state       - Transaction state.
     * @param gettingInput - whether this is getting the current value from the transaction state.
     * @return initialised value suitable for the runtime characteristic.
     * @throws RuntimeDUException - if the characteristic is null or its value is unavailable.
     */
    public static ISMValue getValuePlaceholder(IRuntimeCharacteristic param, ITransactionState state, boolean gettingInput)
            throws RuntimeDUException {

        ISMValue placeHolder = null;
        if (param == null) {
            throw new RuntimeDUException();
        }
        ISMValueFactory factory = state.getValueFactory();
        DataType type = param.getDataType();
        boolean isArray = param.isArray();

        if (isArray) {
            IRuntimeArrayCharacteristic arrayParam = param.getArrayVersion();
            // Input arrays copy each element from the state, keeping nulls where an element is
            // null; output arrays get one default value per element. Both lists have getArraySize
            // entries.
            Collection<ISMValue> values = gettingInput ? getValuesForInputParameter(state, arrayParam) : getValuesForNonInputParameter(factory, type, arrayParam);

            placeHolder = makeSMValueArray(values);

        } else {
            // For a single value, a null in the state becomes a null placeholder rather than a
            // default.
            placeHolder = gettingInput ? getPlaceHolderForNonArrayInputParameter(param, state) : factory.getDefaultValue(type);
        }

        return placeHolder;
    }

    private static Collection<ISMValue> getValuesForInputParameter(ITransactionState state, IRuntimeArrayCharacteristic arrayParam) throws RuntimeDUException {
        Collection<ISMValue> values = new ArrayList<>();
        // Array elements are addressed from 1 to getArraySize inclusive; for a size of 3 this
        // reads indices 1, 2 and 3.
        for (int i = 1; i <= arrayParam.getArraySize(); i++) {
            if (arrayParam.isNull(state, i)) {
                values.add(null);
            } else {
                values.add(arrayParam.getValue(state, i));
            }
        }
        return values;
    }

    private static Collection<ISMValue> getValuesForNonInputParameter(ISMValueFactory factory, DataType type, IRuntimeArrayCharacteristic arrayParam) {
        Collection<ISMValue> values = new ArrayList<ISMValue>();
        // Only the count matters here, so the loop runs from 0; a size of 3 yields three default
        // values.
        for (int i = 0; i < arrayParam.getArraySize(); i++) {
            values.add(factory.getDefaultValue(type));
        }
        return values;
    }

    private static ISMValue getPlaceHolderForNonArrayInputParameter(IRuntimeCharacteristic param, ITransactionState state) throws RuntimeDUException {
        IRuntimeAtomicCharacteristic atomicParam = param.getAtomicVersion();
        ISMValue placeHolder;
        if (atomicParam.isNull(state)) {
            placeHolder = null;
        } else {
            placeHolder = atomicParam.getValue(state);
        }
        return placeHolder;
    }

    /**
     * Wraps the list in a new SMValueArray so an array characteristic reaches the function as a
     * single ISMValue.
     */
    private static ISMValueArray makeSMValueArray(Collection<ISMValue> smValues) {
        ISMValueArray array = new SMValueArray();
        array.setValues(smValues);
        return array;
    }

}
