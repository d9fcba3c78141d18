/*
 * Resolves an array-style name with index expressions to a concrete characteristic at run time,
 * then forwards reads, writes and size calls to it. Without a RuntimeCharacteristicContainer, the
 * indices are evaluated, formatted into the name pattern and looked up in the transaction's data
 * universe. With a container, the container supplies the characteristic and the transaction state.
 * getExecutionContext performs that resolution. isIndexRequired decides whether a trailing bracket
 * addresses one element or the whole array is read or written. Index failures surface as DU0032 or
 * DU0033, and an unknown name as DU0031.
 */
package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.component.decisionagent.runtime.ChildTransactionStateWrapper;
import com.zalmeto.eda.component.logicaldatamodel.runtime.AbstractAtomicCharacteristic;
import com.zalmeto.eda.component.logicaldatamodel.runtime.RuntimeCharacteristicLogicalDefinition;
import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.SMValueArray;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeSubgroupCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiLevelArrayLookupRuntimeCharacteristic
        extends AbstractAtomicCharacteristic
        implements IRuntimeArrayCharacteristic
{
    private static final long serialVersionUID = 1L;
    private static final String NOT_SUPPORTED_YET = "Not supported yet.";
    /**
     * Matches one bracketed index such as [%d]; the constructors use it to collapse every index in
     * the pattern to [] for this characteristic's own name.
     */
    private static final String INDEX_REGEX = "\\[[^\\]]+\\]";
    /**
     * As a replaceAll replacement, the escaped brackets produce a literal [], e.g. a[%d].b[%d]
     * becomes a[].b[].
     */
    public static final String ROOT_CHAR_ARRAY_INDEX = "\\[\\]";

    private static final String ARRAY_INDEX_CLOSE = "]";
    private static final String ARRAY_INDEX_OPEN = "[";
    private static final String DU0031 = "DU0031";
    private static final String DU0032 = "DU0032";
    private static final String DU0033 = "DU0033";
    private static final String UNKNOWN = "<unknown>";

    private static final String UNSUPPORTED_OP = "MultiLevelArrayLookupRuntimeCharacteristic: isValid operation not supported";

    /**
     * Read only by getFormatters, which looks at the first value the iterator yields, and by
     * readObject, which trims it to one entry; the container constructors leave it empty.
     */
    private final HashMap<String,IRuntimeCharacteristic> mapInternal;
    /**
     * One expression per placeholder in lookupKeyFormat, evaluated in list order; it is null in
     * the container constructors, and every read of it is on the runtimeContainer == null path.
     */
    private final List<IRuntimeExpression> indicesInternal;
    private final String lookupKeyFormat;
    /**
     * On the no-container path, 0 makes isArray false; a negative value marks the array as
     * dynamic, and the container constructor without a size uses -1.
     */
    private final int arraySize;
    /**
     * When non-null, it replaces name formatting entirely: resolution, the last index and array
     * sizes all come from the container.
     */
    private final RuntimeCharacteristicContainer runtimeContainer;

    public MultiLevelArrayLookupRuntimeCharacteristic(
            Map<String,IRuntimeCharacteristic> runtimeChars,
            String lookupFormat,
            List<IRuntimeExpression> runtimeIndices,
            RuntimeCharacteristicLogicalDefinition logDef,
            int charArraySize
            )
    {
        super(lookupFormat.replaceAll(INDEX_REGEX, ROOT_CHAR_ARRAY_INDEX), logDef);
        mapInternal = new HashMap<>();
        // Copied into a new map, so later changes to the caller's map are not seen, whereas
        // runtimeIndices is kept as the same list.
        mapInternal.putAll(runtimeChars);
        indicesInternal = runtimeIndices;
        lookupKeyFormat = lookupFormat;
        arraySize = charArraySize;

        runtimeContainer = null;
    }

    public MultiLevelArrayLookupRuntimeCharacteristic(
            RuntimeCharacteristicContainer runtimeContainer,
            String lookupFormat,
            RuntimeCharacteristicLogicalDefinition logDef)
    {
        super(lookupFormat.replaceAll(INDEX_REGEX, ROOT_CHAR_ARRAY_INDEX), logDef);
        
        mapInternal = new HashMap<>();
        this.runtimeContainer = runtimeContainer;
        this.indicesInternal = null;

        this.lookupKeyFormat = lookupFormat;
        // -1 makes isDynamic true and still counts as non-zero for getArrayVersion and iterator.
        this.arraySize = -1;
    }
    
    public MultiLevelArrayLookupRuntimeCharacteristic(
            RuntimeCharacteristicContainer runtimeContainer,
            String lookupFormat,
            int arraySize,
            RuntimeCharacteristicLogicalDefinition logDef)
    {
        super(lookupFormat.replaceAll(INDEX_REGEX, ROOT_CHAR_ARRAY_INDEX), logDef);
        
        mapInternal = new HashMap<>();
        this.runtimeContainer = runtimeContainer;
        this.indicesInternal = null;

        this.lookupKeyFormat = lookupFormat;
        this.arraySize = arraySize;
    }

    @Override
    public boolean isNull(ITransactionState txState)
            throws RuntimeDUException
    {
        boolean isNull = false;

        // With a container, the pair may carry a different transaction state than txState, so
        // calls on the resolved characteristic use ctxt.txState.
        RuntimeCharacteristicContainer.ContextPair ctxt = this.getExecutionContext(txState);

        if (ctxt.runtimeChar != null) {
            // For an indexed array lookup check the addressed cell for null
            if(!ctxt.runtimeChar.isArray()) {
                isNull = ctxt.runtimeChar.getAtomicVersion().isNull(ctxt.txState);
            }
            else {
                // Without a trailing index, such as activities[], isNull stays false for an array.
                if(this.isIndexRequired()) {
                    IRuntimeArrayCharacteristic arrayChar = ctxt.runtimeChar.getArrayVersion();
                    try {
                        // The element index is evaluated against the caller's txState, not
                        // ctxt.txState, and is narrowed from long to int.
                        isNull = arrayChar.isNull(ctxt.txState, (int)this.getLastIndex(txState).getValueAsLong());
                    }
                    catch (ValueException e) {
                        // Both failures are logged and reported with <unknown> as the parameter:
                        // DU0032 for a ValueException and DU0033 for a RuntimeScriptException.
                        AExceptionManager.instance().logError(e);
                        throw new RuntimeDUException(DU0032, Arrays.asList(new String[]{UNKNOWN}));
                    }
                    catch (RuntimeScriptException ex) {
                        AExceptionManager.instance().logError(ex);
                        throw new RuntimeDUException(DU0033, Arrays.asList(new String[]{UNKNOWN}));
                    }
                }
            }
        }
        else {
            // A null runtimeChar is the subgroup case; the cell counts as null only when no child
            // state was found.
            isNull = (ctxt.txState == null);
        }
        return isNull;
    }

    @Override
    public boolean isValid(ITransactionState txState)
    {
        throw new UnsupportedOperationException(UNSUPPORTED_OP);
    }

    @Override
    public ISMValue getValue(ITransactionState txState)
            throws RuntimeDUException
    {
        ISMValue value;
        RuntimeCharacteristicContainer.ContextPair ctxt = this.getExecutionContext(txState);

        if (ctxt.runtimeChar != null) {
            // For Array get the size of the array and fetch all the values
            // For e.g. if activities is an array of size 2 then activities[] will
            // return an array of 2 elements.
            if (ctxt.runtimeChar.isArray()) {
                value = this.getArrayValue(txState, ctxt);
            }
            else {
                value = ctxt.runtimeChar.getAtomicVersion().getValue(ctxt.txState);
            }
        }
        else {
            // In the subgroup case, the child state is wrapped so the caller can read
            // characteristics from it.
            value = new ChildTransactionStateWrapper(ctxt.txState);
        }
        return value;
    }

    private ISMValue getArrayValue(
            ITransactionState txState,
            RuntimeCharacteristicContainer.ContextPair ctxt)
            throws RuntimeDUException
    {
        ISMValue value;
        IRuntimeArrayCharacteristic arrayChar = ctxt.runtimeChar.getArrayVersion();
        // An indexed array lookup, for instance activities[2]: fetch the single element
        if(this.isIndexRequired()) {
            try {
                value = arrayChar.getValue(ctxt.txState, (int)this.getLastIndex(txState).getValueAsLong());
            }
            catch (ValueException e) {
                AExceptionManager.instance().logError(e);
                throw new RuntimeDUException(DU0032, Arrays.asList(new String[]{UNKNOWN}));
            }
            catch (RuntimeScriptException ex) {
                AExceptionManager.instance().logError(ex);
                throw new RuntimeDUException(DU0033, Arrays.asList(new String[]{UNKNOWN}));
            }
        }
        else {
            // No index given: fetch all elements of the array
            SMValueArray valArray = new SMValueArray();
            // Elements are fetched from index 1 up to the size ArrayHelper reports, so a size of 2
            // returns elements 1 and 2.
            ISMValue[] values = arrayChar.getValues(ctxt.txState, 1, ArrayHelper.getArraySize(arrayChar, txState));
            valArray.setValues(Arrays.asList(values));
            value = valArray;
        }

        return value;
    }

    @Override
    public void setValue(
            ITransactionState txState,
            ISMValue value)
            throws RuntimeDUException
    {
        RuntimeCharacteristicContainer.ContextPair ctxt = this.getExecutionContext(txState);

        if (ctxt.runtimeChar.isArray()) {
            IRuntimeArrayCharacteristic arrayCharac = ctxt.runtimeChar.getArrayVersion();

            // An indexed array lookup, for instance activities[2]: set the single element
            if (this.isIndexRequired()) {
                try {
                    arrayCharac.setValue(ctxt.txState, (int)this.getLastIndex(txState).getValueAsLong(), value);
                }
                catch (ValueException e) {
                    AExceptionManager.instance().logError(e);
                    throw new RuntimeDUException(DU0032, Arrays.asList(new String[]{UNKNOWN}));
                }
                catch (RuntimeScriptException ex) {
                    AExceptionManager.instance().logError(ex);
                    throw new RuntimeDUException(DU0033, Arrays.asList(new String[]{UNKNOWN}));
                }
            }
            else {
                // A whole-array write expects value to be an SMValueArray; any other value fails
                // this cast.
                SMValueArray valArray = (SMValueArray)value;
                List<ISMValue> values = valArray.getValues();
                ISMValue[] arrayValues = new ISMValue[values.size()];
                arrayValues = values.toArray(arrayValues);
                // Values beyond the array size are truncated.
                int endIndex = Math.min(ArrayHelper.getArraySize(arrayCharac, txState),arrayValues.length);
                // E.g. an array of size 3 given 5 values writes elements 1 to 3 from the first
                // three values; given 2 values, it writes only elements 1 to 2.
                arrayCharac.setValues(ctxt.txState, 1, endIndex, arrayValues);
            }
        }
        else {
            ctxt.runtimeChar.getAtomicVersion().setValue(ctxt.txState, value);
        }
    }

    private IRuntimeCharacteristic findCharacteristic(ITransactionState txState)
            throws RuntimeDUException
    {
        try {
            // With lookupKeyFormat a[%d].b[%d] and indices evaluating to 2 and 5, the format is
            // a[%d].b and the name is a[2].b. String.format ignores the surplus argument, and the
            // 5 is used later as the element index.
            Object[] formatters = this.getFormatters(txState);
            String nameFormat = this.getFormatString();
            String lookup = String.format(nameFormat, formatters);

            IRuntimeCharacteristic runtimeChar = txState.getDataUniverse().getCharacteristic(lookup);

            if (runtimeChar == null) {
                // An unresolved name is reported with the formatted name itself as the message
                // parameter.
                throw new RuntimeDUException(DU0031, Arrays.asList(new String[]{lookup}));
            }
            return runtimeChar;
        }
        catch (ValueException e) {
            AExceptionManager.instance().logError(e);
            throw new RuntimeDUException(DU0032, Arrays.asList(new String[]{UNKNOWN}));
        }
        catch (RuntimeScriptException e) {
            AExceptionManager.instance().logError(e);
            throw new RuntimeDUException(DU0033, Arrays.asList(new String[]{UNKNOWN}));
        }
    }

    private Object[] getFormatters(ITransactionState txState)
            throws RuntimeScriptException, ValueException
    {
        // Each expression fills the next slot in order; its long value is narrowed to int and
        // boxed, which matches a %d placeholder.
        Object[] formatters = new Object[indicesInternal.size()];
        int index = 0;

        for (IRuntimeExpression indexExpr : indicesInternal) {
            ISMValue indexValue = indexExpr.execute(txState);
            if (indexValue != null) {
                formatters[index++] = (int) indexValue.getValueAsLong();
            }
            else {
                // A null index cannot be formatted, so it becomes a ValueException, which
                // findCharacteristic maps to DU0032.
                throw new ValueException();
            }
        }

        Collection<IRuntimeCharacteristic> runtimeChars = mapInternal.values();
        // If the first mapped characteristic is a dynamic array, the last formatter is forced to
        // 1, e.g. {2, 5} becomes {2, 1}; when that slot fills a placeholder in the name, it points
        // at element 1.
        if (!runtimeChars.isEmpty()) {
            IRuntimeCharacteristic runtimeChar = runtimeChars.iterator().next();
            if (runtimeChar.isArray()) {
                IRuntimeArrayCharacteristic arrayChar = runtimeChar.getArrayVersion();
                if (arrayChar.isDynamic() && formatters.length > 0) {
                    formatters[formatters.length - 1] = 1;
                }
            }
        }

        return formatters;
    }

    private String getFormatString()
    {
        String nameFormat;
        if(this.isIndexRequired()) {
            // Cuts at the last [, so a[%d].b[%d] becomes a[%d].b; the element index is then
            // applied by the array calls instead of the name lookup.
            nameFormat = lookupKeyFormat.substring(0, lookupKeyFormat.lastIndexOf(ARRAY_INDEX_OPEN));
        }
        else {
            nameFormat = lookupKeyFormat;
        }
        return nameFormat;
    }

    @Override
    public DataType getDataType()
    {
        // Reports ANY whichever characteristic the name resolves to.
        return DataType.ANY;
    }

    //
    //array methods
    //

    @Override
    public boolean isNull(
            ITransactionState txState,
            int index)
            throws RuntimeDUException
    {
        // The index-taking overloads below use the caller's index as given and never read the
        // pattern's trailing index; a resolved characteristic that is not an array is unsupported.
        RuntimeCharacteristicContainer.ContextPair ctxt = this.getExecutionContext(txState);

        if (ctxt.runtimeChar != null) {
            boolean isNull = false;
            if (ctxt.runtimeChar.isArray()) {
                IRuntimeArrayCharacteristic arrayChar = ctxt.runtimeChar.getArrayVersion();
                isNull = arrayChar.isNull(ctxt.txState, index);
            }
            else {
                throw new UnsupportedOperationException(NOT_SUPPORTED_YET);
            }
            return isNull;
        }
        else {
            // Same subgroup rule as the single-argument isNull.
            return (ctxt.txState == null);
        }
    }

    @Override
    public boolean isValid(
            ITransactionState txState,
            int index)
    {
        ITransactionState txState_ = txState;
        IRuntimeCharacteristic runtimeChar;

        try{
            RuntimeCharacteristicContainer.ContextPair ctxt = this.getExecutionContext(txState);

            runtimeChar = ctxt.runtimeChar;
            txState_ = ctxt.txState;
        }
        catch(RuntimeDUException ex){
            // This isValid declares no checked exception, so a failed resolution is rethrown
            // unchecked.
            throw new IllegalArgumentException(ex);
        }

        if (runtimeChar.isArray()) {
            IRuntimeArrayCharacteristic arrayChar = runtimeChar.getArrayVersion();
            return arrayChar.isValid(txState_, index);
        }
        else {
            throw new UnsupportedOperationException(NOT_SUPPORTED_YET);
        }
    }

    @Override
    public ISMValue getValue(
            ITransactionState txState,
            int index)
            throws RuntimeDUException
    {
        RuntimeCharacteristicContainer.ContextPair ctxt = this.getExecutionContext(txState);

        if (ctxt.runtimeChar != null) {
            if (ctxt.runtimeChar.isArray()) {
                IRuntimeArrayCharacteristic arrayChar = ctxt.runtimeChar.getArrayVersion();
                return arrayChar.getValue(ctxt.txState, index);
            }
            else {
                throw new UnsupportedOperationException(NOT_SUPPORTED_YET);
            }
        }
        else {
            // The characteristic is a Subgroup so return a TransactionState wrapper
            // for the child's state to be fetched by the caller.
            return new ChildTransactionStateWrapper(ctxt.txState);
        }
    }

    @Override
    public ISMValue[] getValues(
            ITransactionState txState,
            int startIndex,
            int endIndex)
            throws RuntimeDUException
    {
        RuntimeCharacteristicContainer.ContextPair ctxt = this.getExecutionContext(txState);

        if (ctxt.runtimeChar.isArray()) {
            IRuntimeArrayCharacteristic arrayChar = ctxt.runtimeChar.getArrayVersion();
            return arrayChar.getValues(ctxt.txState, startIndex, endIndex);
        }
        else {
            throw new UnsupportedOperationException(NOT_SUPPORTED_YET);
        }
    }

    @Override
    public void setValue(
            ITransactionState txState,
            int index,
            ISMValue value)
            throws RuntimeDUException
    {
        RuntimeCharacteristicContainer.ContextPair ctxt = this.getExecutionContext(txState);

        if (ctxt.runtimeChar.isArray()) {
            IRuntimeArrayCharacteristic arrayChar = ctxt.runtimeChar.getArrayVersion();
            arrayChar.setValue(ctxt.txState, index, value);
        }
        else {
            throw new UnsupportedOperationException(NOT_SUPPORTED_YET);
        }
    }

    @Override
    public void setValues(
            ITransactionState txState,
            int startIndex,
            int endIndex,
            ISMValue[] values)
            throws RuntimeDUException
    {
        RuntimeCharacteristicContainer.ContextPair ctxt = this.getExecutionContext(txState);

        if (ctxt.runtimeChar.isArray()) {
            IRuntimeArrayCharacteristic arrayChar = ctxt.runtimeChar.getArrayVersion();
            arrayChar.setValues(ctxt.txState, startIndex, endIndex, values);
        }
        else {
            throw new UnsupportedOperationException(NOT_SUPPORTED_YET);
        }
    }

    @Override
    public boolean isArray()
    {
        // With a container, the result is an array only when the container is one and reports no
        // leaf index. Without one, a non-zero size and no trailing index are both needed, so
        // a[%d].b[%d] is never an array here.
        if(runtimeContainer != null) {
            return runtimeContainer.isArray() && !runtimeContainer.hasLeafIndex();
        }
        return (arraySize != 0 && !this.isIndexRequired());
    }

    @Override
    public IRuntimeArrayCharacteristic getArrayVersion()
    {
        // Returns this for a container that is an array or, without a container, for any non-zero
        // size; otherwise the superclass decides.
        if(runtimeContainer != null) {
            if(runtimeContainer.isArray()) {
                return this;
            }
            return super.getArrayVersion();
        }
        else if(arraySize != 0) {
            return this;
        }
        else {
            return super.getArrayVersion();
        }
    }

    @Override
    public void setValues(
            ITransactionState txState,
            int startIndex,
            int endIndex,
            ISMValue value)
            throws RuntimeDUException
    {
        RuntimeCharacteristicContainer.ContextPair ctxt = this.getExecutionContext(txState);

        if (ctxt.runtimeChar.isArray()) {
            IRuntimeArrayCharacteristic arrayChar = ctxt.runtimeChar.getArrayVersion();
            arrayChar.setValues(ctxt.txState, startIndex, endIndex, value);
        }
        else {
            throw new UnsupportedOperationException(NOT_SUPPORTED_YET);
        }
    }

    @Override
    public int getArraySize()
    {
        // The configured size, not the run-time one: -1 from the container constructor without a
        // size.
        return arraySize;
    }

    @Override
    public int getActualArraySize(ITransactionState txState)
    {
        int size;
        // Without a container, the characteristic is resolved by name and asked for its size with
        // the caller's state. Lookup failures become IllegalArgumentException, since this method
        // declares no checked exception.
        if (runtimeContainer == null) {
            IRuntimeCharacteristic runtimeChar;
            try {
                runtimeChar = this.findCharacteristic(txState);
            }
            catch (RuntimeDUException ex) {
                throw new IllegalArgumentException(ex);
            }
            if(runtimeChar.isArray()) {
                IRuntimeArrayCharacteristic runtimeArrayChar = runtimeChar.getArrayVersion();
                size = runtimeArrayChar.getActualArraySize(txState);
            }
            else {
                throw new UnsupportedOperationException(NOT_SUPPORTED_YET);
            }
        }
        else {
            size = runtimeContainer.getActualArraySize(txState);
        }
        return size;
    }

    @Override
    public boolean isDynamic()
    {
        // Negative sizes, such as the -1 set by the container constructor without a size, mark the
        // array as dynamic.
        return (arraySize < 0);
    }

    @Override
    public void setActualArraySize(
            ITransactionState txState,
            int newArraySize)
            throws RuntimeDUException
    {
        // Works like getActualArraySize: it resolves by name and delegates, or hands the new size
        // to the container.
        if(this.runtimeContainer == null) {
            IRuntimeCharacteristic runtimeChar;
            try{
                runtimeChar = this.findCharacteristic(txState);
            }
            catch(RuntimeDUException ex){
                throw new IllegalArgumentException(ex);
            }

            if(runtimeChar.isArray()) {
                IRuntimeArrayCharacteristic runtimeArrayChar = runtimeChar.getArrayVersion();
                runtimeArrayChar.setActualArraySize(txState, newArraySize);
            }
            else {
                throw new UnsupportedOperationException(NOT_SUPPORTED_YET);
            }
        }
        else {
            runtimeContainer.setActualArraySize(txState, newArraySize);
        }
    }

    private boolean isIndexRequired()
    {
        // True when the pattern ends with ], e.g. a[%d].b[%d], meaning the last index addresses
        // one element; a[%d].b gives false.
        return this.lookupKeyFormat.endsWith(ARRAY_INDEX_CLOSE);
    }

    private ISMValue getLastIndex(ITransactionState txState)
            throws RuntimeScriptException
    {
        if (runtimeContainer != null) {
            return runtimeContainer.getLastIndex(txState);
        }
        else {
            // The last index expression addresses the array element
            IRuntimeExpression index = indicesInternal.get(indicesInternal.size()-1);
            return index.execute(txState);
        }
    }
    
    private RuntimeCharacteristicContainer.ContextPair getExecutionContext(ITransactionState txState)
            throws RuntimeDUException
    {
        IRuntimeCharacteristic runtimeChar;

        if (runtimeContainer == null) {
            // findCharacteristic throws DU0031 rather than returning null, so a null runtimeChar,
            // the subgroup case, can only come from the container.
            runtimeChar = this.findCharacteristic(txState);
        }
        else {
            RuntimeCharacteristicContainer.ContextPair ctxt = runtimeContainer.getExecutionContextPair(txState);
            runtimeChar = ctxt.runtimeChar;
            txState = ctxt.txState;
        }

        return new RuntimeCharacteristicContainer.ContextPair(runtimeChar, txState);
    }

    /**
     * Deserialize. Just maintain a reference to the ORIGINAL, shared runtime
     * characteristic object and ensure our internal map has that object
     */
        private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException
        {
            ins.defaultReadObject();

            if(!mapInternal.isEmpty()) {

                Collection<IRuntimeCharacteristic> chars = mapInternal.values();
                if(chars!=null && !chars.isEmpty()) {
                    IRuntimeCharacteristic runtimeChar = chars.iterator().next();

                    // Only the first entry the iterator yields is kept, re-keyed by that
                    // characteristic's own name; it is also the entry getFormatters inspects.
                    mapInternal.clear();
                    mapInternal.put(runtimeChar.getName(), runtimeChar);
                }
            }
        }

    public RuntimeGroupArrayIterator iterator(IRuntimeSubgroupCharacteristic subGroupCharacteristic)
    {
        // -1 counts as non-zero, so a dynamic container array can be iterated; no container, or a
        // size of 0, is unsupported.
        if(runtimeContainer != null && arraySize != 0) {// Array variable
            return new RuntimeGroupArrayIterator(runtimeContainer, subGroupCharacteristic);
        }
        else{
            throw new UnsupportedOperationException("Non-hierarchical or atomic iteration not supported");
        }
    }
}
