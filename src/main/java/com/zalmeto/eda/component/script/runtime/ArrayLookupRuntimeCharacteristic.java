/*
 * Presents one element of a runtime array as a single atomic characteristic, choosing the element
 * by evaluating an index expression on every read, write or null check. Reads and writes evaluate
 * the index, reject it when it is below 1 or above the array's current size, then pass the 1-based
 * position to the array characteristic. Value failures and script failures raised while doing this
 * are logged and rethrown as RuntimeDUException carrying a placeholder name. The index is
 * evaluated again on each call, so the element addressed can change as the transaction state
 * changes.
 */
package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.component.logicaldatamodel.runtime.AbstractAtomicCharacteristic;
import com.zalmeto.eda.component.logicaldatamodel.runtime.RuntimeCharacteristicLogicalDefinition;
import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

import java.util.Arrays;

public class ArrayLookupRuntimeCharacteristic extends AbstractAtomicCharacteristic 
{
    private static final long serialVersionUID = -585777069127474120L;
    
    /**
     * The array whose element this characteristic stands for; its name also becomes the base name
     * at construction.
     */
    private IRuntimeArrayCharacteristic arrayInternal;

    /**
     * Evaluated on each access to pick the 1-based element position.
     */
    private IRuntimeExpression indexInternal;
    
    /**
     * Placeholder passed as the message argument for every evaluation error this class reports.
     */
    private static final String UNKNOWN_CHARACTERISTIC = "<unknown>";
    
    public ArrayLookupRuntimeCharacteristic(IRuntimeArrayCharacteristic array,
        IRuntimeExpression index, RuntimeCharacteristicLogicalDefinition logDef) 
    {
        // The base name is the array's own name; getName adds "[]" to it.
        super(array.getName(), logDef);
        this.arrayInternal = array;
        this.indexInternal = index;
    }

    @Override
    public boolean isNull(ITransactionState state) throws RuntimeDUException 
    {
        try 
        {
            // Unlike getValue and setValue, this path does no range check and hands the index
            // straight to the array. The cast keeps only the low 32 bits of the long.
            int index = (int) indexInternal.execute(state).getValueAsLong();
            return arrayInternal.isNull(state, index);
        }
        catch (ValueException e) 
        {
            AExceptionManager.instance().logError(e);
            // A ValueException maps to DU0031, and a RuntimeScriptException maps to DU0033 below.
            throw new RuntimeDUException(
                    "DU0031",
                    Arrays.asList(UNKNOWN_CHARACTERISTIC));
        }
        catch (RuntimeScriptException e) 
        {
            AExceptionManager.instance().logError(e);
            throw new RuntimeDUException(
                    "DU0033",
                    Arrays.asList(UNKNOWN_CHARACTERISTIC));
        }
    }
    
    @Override
    public boolean isValid(ITransactionState state) 
    {
        // Always throws, so callers must not ask this characteristic for validity.
        throw new UnsupportedOperationException("ArrayLookupRuntimeCharacteristic: isValid operation not supported");
    }

    @Override
    public ISMValue getValue(ITransactionState state) throws RuntimeDUException 
    {
        try 
        {
            // Array indices are 1 based.
            int index = (int) indexInternal.execute(state).getValueAsLong();
            // An index of 0 or any negative index is rejected with SS0055 before the array is
            // touched.
            if (index < 1) 
            {
                throw new RuntimeDUException("SS0055", Arrays.asList(Integer.toString(index)));
            }

            int size;
            // Dynamic arrays are bounded by their actual size in this transaction; static arrays
            // are bounded by their declared size.
            if (arrayInternal.isDynamic()) 
            {
                size = arrayInternal.getActualArraySize(state);
            } 
            else 
            {
                size = arrayInternal.getArraySize();
            }

            // With a size of 5, index 5 passes and index 6 fails with DU0067, which reports both
            // the index and the size.
            if (index > size + 0) 
            {
                throw new RuntimeDUException(
                    "DU0067",
                    Arrays.asList(Integer.toString(index), Integer.toString(size)));
            }
            // The index is passed unchanged, so the array characteristic receives the 1-based
            // position.
            return arrayInternal.getValue(state, index);
        }
        catch (ValueException e) 
        {
            AExceptionManager.instance().logError(e);
            throw new RuntimeDUException(
                "DU0031",
                Arrays.asList(UNKNOWN_CHARACTERISTIC));
        }
        catch (RuntimeScriptException e) 
        {
            AExceptionManager.instance().logError(e);
            throw new RuntimeDUException(
                "DU0033" ,
                Arrays.asList(UNKNOWN_CHARACTERISTIC));
        }
    }

    @Override
    public void setValue(ITransactionState state, ISMValue value)
        throws RuntimeDUException 
    {
        try 
        {
            // Array indices are 1 based.
            int index = (int) indexInternal.execute(state).getValueAsLong();
            if (index < 1) 
            {
                throw new RuntimeDUException(
                    "SS0055", 
                    Arrays.asList(Integer.toString(index)));
            }

            int size;
            if (arrayInternal.isDynamic()) 
            {
                size = arrayInternal.getActualArraySize(state);
            } 
            else 
            {
                size = arrayInternal.getArraySize();
            }

            if (index > size + 0) 
            {
                throw new RuntimeDUException("DU0067",
                        Arrays.asList(
                            Integer.toString(index),
                            Integer.toString(size)));
            }
            arrayInternal.setValue(state, index, value);
        }
        catch (ValueException e) 
        {
            AExceptionManager.instance().logError(e);
            // On writes, value errors map to DU0032, where reads use DU0031.
            throw new RuntimeDUException(
                "DU0032",
                Arrays.asList(UNKNOWN_CHARACTERISTIC));
        }
        catch (RuntimeScriptException e) 
        {
            AExceptionManager.instance().logError(e);
            throw new RuntimeDUException(
                "DU0033", 
                Arrays.asList(UNKNOWN_CHARACTERISTIC));
        }
    }

    @Override
    public String getName() 
    {
        // An array named X is reported as X[].
        return super.getName() + "[]";
    }
    
    @Override
    public DataType getDataType()
    {
        // The element type is not fixed here, so ANY is reported.
        return DataType.ANY;
    }
}
