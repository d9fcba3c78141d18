package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.common.utils.comparator.CollationKeySorter;
import com.zalmeto.eda.common.utils.comparator.CollatorFactory;
import com.zalmeto.eda.common.utils.strings.StringUtilsCommon;
import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.exceptions.StratmanRuntimeException;
import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Collection of processing methods to manipulate runtime arrays.
 */
public abstract class ArrayHelper 
{
    /**
     * Prefix for the IllegalArgumentException message when a source is not a double[], String[] or
     * ISMValue[]; the class name is appended.
     */
    private static final String INVALID_TYPE = "Invalid type: ";
    
    /**
     * Flag set to sort descending.
     */
    public static final int DESCENDING = 1;
    
    /**
     * Flag set to remove duplicates.
     */
    public static final int REMOVEDUP = 2;

    /** Collator used to sort the data. */
    private static final Collator ASCENDING_COLLATOR 
        = CollatorFactory.makeCollator();
    
    /** Comparator used to sort runtime values. */
    private static final Comparator ASCENDING_COMPARATOR 
        = (a, b) ->
    {
        try 
        {
            return ((ISMValue) a).compareTo((ISMValue) b);
        }
        catch (ValueException e) 
        {
            AExceptionManager.instance().logError(e);
            // Arrays.sort cannot pass on the checked ValueException, so it is wrapped here. sort()
            // turns it into SS0015.
            throw new StratmanRuntimeException(e.getMessage());
        }
    };
    
    /**
     * Extract values from a runtime array characteristic and put them into an
     * ISMValue array.
     * 
     * @param ref
     *            A parsed reference to an array characteristic.
     * @param arrayStart
     *            Start index in the runtime array to read from.
     * @param target
     *            The ISMValue target array be filled.
     * @param targetStart
     *            The start index in the target array.
     * @param size
     *            The number of elements to read.
     * @param state
     *            Transaction thread.
     * 
     * @throws RuntimeScriptException
     *             In case of failures accessing the referenced characteristic.
     */
    public static void extractToArray(IRuntimeArrayCharacteristic ref,
        int arrayStart, ISMValue[] target, int targetStart, int size,
        ITransactionState state) throws RuntimeScriptException
    {
        // Reads runtime positions arrayStart .. arrayStart+size-1 into target[targetStart ..]. A
        // size of 0 or less reads nothing. Only RuntimeDUException is translated; index errors on
        // target propagate unchanged. Slots filled before a failure stay filled.
        try
        {
            for (int i = 0; i < size; i++)
            {
                target[i + targetStart] = ref.getValue(state, arrayStart + i);
            }
        }
        catch (RuntimeDUException e)
        {
            AExceptionManager.instance().logError(e);
            throw new RuntimeScriptException("SS0045",
                Arrays.asList(ref.getName()), e);
        }
    }
    
    /**
     * Extract values from a runtime array characteristic and put them into a
     * new ISMValue array.
     * 
     * @param ref
     *            A parsed reference to an array characteristic.
     * @param arrayStart
     *            Start index in the runtime array to read.
     * @param size
     *            The number of elements to read
     * @param state
     *            Transaction thread.
     * 
     * @return The extracted values.
     * 
     * @throws RuntimeScriptException
     *             In case of failures accessing the referenced characteristic.
     */
    public static ISMValue[] extractToDoubleArray(IRuntimeArrayCharacteristic ref,
        int arrayStart, int size, ITransactionState state)
        throws RuntimeScriptException
    {
        // A negative size throws NegativeArraySizeException before any read.
        ISMValue[] array = new ISMValue[size];
        try
        {
            for (int i = 0; i < size; i++)
            {
                array[i] = ref.getValue(state, arrayStart + i);
            }
        }
        catch (RuntimeDUException e)
        {
            AExceptionManager.instance().logError(e);
            throw new RuntimeScriptException("SS0045",
                Arrays.asList(ref.getName()), e);
        }
        return array;
    }
    
    /**
     * Store values to a runtime array characteristic.
     * 
     * @param array
     *            The source values: double[], String[] or ISMValue[].
     * @param start
     *            The start position in the source array.
     * @param ref
     *            The targetCharacteristic to store the values in the array.
     * @param arrayStartA
     *            The start index in the runtime array.
     * @param sizeA
     *            The number of values to be stored, NOT the end index in
     *            array/ target.
     * @param state
     *            Transaction thread.
     * 
     * @throws RuntimeScriptException Problem with runtime set up.
     */
    public static void storeToRuntimeArray(Object array, int start,
        IRuntimeArrayCharacteristic ref, int arrayStartA, int sizeA,
        ITransactionState state) throws RuntimeScriptException
    {
        // End index (exclusive) in the source array.
        int size = sizeA + start;
        // Offset so that source index start maps to arrayStartA.
        int arrayStart = arrayStartA - start;
        try
        {
            // Each branch converts elements into ISMValues with the transaction's value factory,
            // except ISMValue[], which is stored as is. A null array fails every instanceof and
            // reaches the else branch.
            if (array instanceof double[])
            {
                double[] target = (double[])array;
                for (int i = start; i < size; i++)
                {
                    try
                    {
                        ref.setValue(
                            state,
                            arrayStart + i,
                            state.getValueFactory().makeNumber(target[i]));
                    }
                    catch (ValueException ve)
                    {
                        // The failing element is skipped and the loop goes on. That runtime
                        // position keeps whatever it held before.
                        AExceptionManager.instance().logError(ve);
                    }
                }
            }
            else if (array instanceof String[])
            {
                String[] target = (String[])array;
                for (int i = start; i < size; i++)
                {
                    ref.setValue(
                        state,
                        arrayStart + i,
                        state.getValueFactory().makeString(
                            target[i]));
                }
            }
            else if (array instanceof ISMValue[])
            {
                ISMValue[] target = (ISMValue[])array;
                for (int i = start; i < size; i++)
                {
                    ref.setValue(state, arrayStart + i, target[i]);
                }
            }
            else
            {
                throw new IllegalArgumentException(
                    INVALID_TYPE + array.getClass().getName());
            }

        }
        catch (RuntimeDUException e)
        {
            AExceptionManager.instance().logError(e);
            throw new RuntimeScriptException("SS0046",
                Arrays.asList(ref.getName()), e);
        }
    }
    
    /**
     * Store values to a runtime array characteristic, but reverse the order.
     * 
     * @param array
     *            The source values order is reversed in the target.
     * @param start
     *            The start position in the source array.
     * @param ref
     *            The RuntimeArray to store the values in the array.
     * @param arrayStart
     *            The start index in the runtime array.
     * @param size
     *            The number of values to be stored, NOT the end index in the source
     * @param state
     *            Transaction thread.
     * 
     * @throws RuntimeScriptException
     *             Problem with runtime set up.
     */
    public static void storeToRuntimeArrayReversed(ISMValue[] array, int start,
        IRuntimeArrayCharacteristic ref, int arrayStart, int size,
        ITransactionState state) throws RuntimeScriptException
    {
        // Last source index of the range. Example: start=2, size=3 gives offset=4, so array[4],
        // [3], [2] go to arrayStart, arrayStart+1, arrayStart+2.
        int offset = start + size - 1;
        try
        {
            for (int i = 0; i < size; i++)
            {
                ref.setValue(state, arrayStart + i, array[offset - i]);
            }
        }
        catch (RuntimeDUException e)
        {
            AExceptionManager.instance().logError(e);
            throw new RuntimeScriptException("SS0046",
                Arrays.asList(ref.getName()), e);
        }
    }
    
    /**
     * Extract flags bits from a string type.
     * 
     * @param type The sort order flags.
     * @return <code>ArrayHelper</code> flag bits.
     * @throws RuntimeScriptException Problem with runtime set up.
     */
    public static int getFlags(String type) throws RuntimeScriptException 
    {
        // Codes are matched exactly and case-sensitively. Null or any other text throws SS0019.
        if ("A".equals(type)) 
        {
            return 0;
        }
        else if ("D".equals(type)) 
        {
            return DESCENDING;
        }
        else if ("AR".equals(type)) 
        {
            return REMOVEDUP;
        }
        else if ("DR".equals(type))
        {
            return DESCENDING | REMOVEDUP;
        }
        else
        {
            throw new RuntimeScriptException("SS0019", Arrays.asList(type));
        }
    }
    
    /**
     * Creates an array for a given type.
     * 
     * @param type The datatype of the array, not used.
     * @param size The size of the array to create.
     * @return An ISMValue array of the given size.
     */
    public static ISMValue[] makeArray(DataType type, int size)
    {
        // The type argument is ignored. All slots start as null.
        return new ISMValue[size];
    }
    
    /**
     * Sort values of an array based on sort type and store to the characteristic.
     * 
     * @param values Target ISMValue[] as sort target.
     * @param ref Runtime array ref as store target.
     * @param sortCountA Number of entries to sort, may be 0.
     * @param sortType Sort / order type string.
     * @param state Transaction thread.
     * 
     * @throws RuntimeScriptException on error setting up for sorting.
     * 
     * @return Resulting sort count.
     */
    public static int sortAndStore(ISMValue[] values,
        IRuntimeArrayCharacteristic ref, int sortCountA,
        String sortType, ITransactionState state) throws RuntimeScriptException
    {
        // An unknown sort type throws before anything is sorted or stored.
        int flags = getFlags(sortType);
        // Sort, possibly removing duplicates; this count is returned even if
        // fewer entries fit into the target array.
        int sortCount = ArrayHelper.sort(values, flags, sortCountA);
        
        // Store no more entries than the target array can hold.
        int storeCount = sortCount;
        // Dynamic arrays report their per-transaction size, static ones their declared size.
        int arraySize = getArraySize(ref, state);
        if (storeCount > arraySize)
        {
            storeCount = arraySize;
        }

        // values are sorted ascending. For descending order the last storeCount entries, the
        // largest, are written backwards. Example: sortCount=5, arraySize=3 writes values[4], [3],
        // [2] to positions 1..3.
        if ((flags & ArrayHelper.DESCENDING) != 0)
        {
            ArrayHelper.storeToRuntimeArrayReversed(
                values,
                sortCount - storeCount,
                ref,
                1,
                storeCount,
                state);
        } 
        else
        {
            // Ascending keeps the smallest storeCount entries. Runtime arrays are 1-based, so the
            // first goes to position 1.
            ArrayHelper.storeToRuntimeArray(
                values,
                0,
                ref,
                1,
                storeCount,
                state);
        }
        // May exceed the number actually stored when the target array is smaller.
        return sortCount;
    }
    
    /** 
     * Perform sort and REMOVEDUPLICATE for the various types as provided.
     * 
     * @param values Sort target.
     * @param flags Reverse sort order and remove duplicates.
     * @param limit Where to stop sorting and defines result size.
     * 
     * @return The size of the sorted (duplicate free) array.
     * 
     * @throws RuntimeScriptException on error setting up.
     */
    public static int sort(Object values, int flags, int limit) 
        throws RuntimeScriptException
    {
        int sortCount = limit;
        // Nothing to sort.
        if (limit <= 0) 
        {
            // A limit of zero or below is returned unchanged, possibly negative, and nothing is
            // touched.
            return sortCount;
        }
        // Descending order is not handled here but when storing the values.
        else if (values instanceof double[]) 
        {
            // Only indices 0..limit-1 are sorted. Arrays.sort puts -0.0 before 0.0 and NaN last.
            Arrays.sort((double[])values, 0, limit);
        } 
        else if (values instanceof String[]) 
        {
            String[] temp = (String[])values;
            String[] part = Arrays.copyOf(temp, Math.min(limit, temp.length));
            CollationKeySorter.sort(part, ASCENDING_COLLATOR);
            System.arraycopy(part, 0, temp, 0, part.length);
        }
        else if (values instanceof ISMValue[]) 
        {
            ISMValue[] temp = (ISMValue[])values;
            try
            {
                Arrays.sort(temp, 0, limit, ASCENDING_COMPARATOR);
            }
            catch (StratmanRuntimeException e)
            {
                // A ValueException in the comparator ends up here.
                throw new RuntimeScriptException("SS0015");
            }
        } 
        else 
        {
            throw new IllegalArgumentException(
                INVALID_TYPE + values.getClass().getName());
        }

        // Remove duplicates.
        if ((flags & REMOVEDUP) > 0) 
        {
            // Needs limit >= 1, which the early return above guarantees, and an already sorted
            // range.
            sortCount = removeDuplicates(values, limit);
        }
        return sortCount;
    }
    
    /** 
     * Make sorted array free of duplicates. The target array must be sorted.
     * May be double, String or ISMValue[] target
     * 
     * @param values Target sorted array.
     * @param limit Size to remove duplicates in.
     * @return The new size of the values array.
     */
    private static int removeDuplicates(Object values, int limit) 
    {
        int putIndex;           
        if (values instanceof double[])
        {
            putIndex = removeDuplicatesFromDoubleArray((double[]) values, limit);
        } 
        else if (values instanceof String[]) 
        {
            putIndex = removeDuplicatesFromStringArray((String[]) values, limit);
        } 
        else if (values instanceof ISMValue[]) 
        {
            putIndex = removeDuplicatesFromISMValueArray((ISMValue[]) values, limit);
        }
        else 
        {
            throw new IllegalArgumentException(
                INVALID_TYPE + values.getClass().getName());
        }
        // putIndex is the index of the last kept element, hence +1. Example: [1,1,2,3,3] with
        // limit 5 ends with putIndex=2 and returns 3, with the array starting [1,2,3]. Entries
        // past the new size are left as they were.
        return putIndex + 1;
    }

    /**
     * Compacts in place. Writes go only to positions below the current index, so array[index - 1]
     * still holds its original value when compared.
     */
    private static int removeDuplicatesFromDoubleArray(double[] values, int limit) 
    {
        int putIndex = 0;
        double[] array = values;
        for (int index = 1; index < limit; index++) 
        {
            // Double.compare treats -0.0 and 0.0 as different and all NaNs as equal. So both zeros
            // are kept, but repeated NaNs collapse to one.
            if (Double.compare(array[index], array[index - 1]) != 0) 
            {
                if (++putIndex != index) 
                {
                    array[putIndex] = array[index];
                }
            }
        }
        return putIndex;
    }
    
    private static int removeDuplicatesFromStringArray(String[] values, int limit) 
    {
        int putIndex = 0;
        String[] array = values;
        for (int index = 1; index < limit; index++) 
        {
            if (StringUtilsCommon.compare(array[index], array[index - 1]) != 0) 
            {
                if (++putIndex != index) 
                {
                    array[putIndex] = array[index];
                }
            }
        }
        return putIndex;
    }

    private static int removeDuplicatesFromISMValueArray(ISMValue[] values, int limit) 
    {
        int putIndex = 0;
        ISMValue[] array = values;
        for (int index = 1; index < limit; index++) 
        {
            try 
            {
                if (!array[index].equals(array[index - 1])) 
                {
                    if (++putIndex != index) 
                    {
                        array[putIndex] = array[index];
                    }
                }
            }
            catch (ValueException e) 
            {
                // A ValueException is only logged.
                AExceptionManager.instance().logError(e);
            }
        }
        return putIndex;
    }
    
    /**
     * Helper method to get the correct array size for a static and dynamic
     * Array.
     * 
     * @param arrayChar A runtime array characteristic.
     * @param state Transaction thread.
     * 
     * @return the array size handled for dynamic array sizes.
     */
    public static int getArraySize(IRuntimeArrayCharacteristic arrayChar, ITransactionState state) 
    {
        // The actual size is read for each transaction because a dynamic array's length can differ
        // between transactions.
        if (arrayChar.isDynamic())
        {
            return arrayChar.getActualArraySize(state);
        }
        return arrayChar.getArraySize();
    }
}
