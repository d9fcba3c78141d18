package com.zalmeto.eda.component.pdm.threads;

import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ISMValueFactory;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.pdm.ValueIOException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A hierarchical working storage data source.
 * 
 */
public class HierarchicalWorkingStorage extends IHierarchicalPhysicalDataSource {

    private static final long serialVersionUID = -7467827905632510311L;

    /**
     * Initial list capacity used when the requested array size is negative
     * (dynamic array).
     */
    private static final int INITIAL_CAPACITY_FOR_DYNAMIC_ARRAY_SIZE = 0;

    /**
     * The name of this data source.
     */
    private String name;

    /**
     * The size of each characteristic value. <code>0</code> if the
     * characteristic is atomic, otherwise the size of the array.
     */
    private int[] charSizes;

    /**
     * The length of children array.
     */
    private int[] childSizes;
    
    /**
     * The internal variable shows if current characteristic is set as a atomic value.
     */
    private boolean[] isAtomics;

    /**
     * All internal interested values of each characteristic.
     */
    private List<ISMValue>[] valueList;

    /**
     * The characteristic related to this data source.
     */
    private IRuntimeCharacteristic[] characteristics;

    /**
     * All children sub-items.
     */
    private List<HierarchicalWorkingStorage>[] children;

    /**
     * Construction function to define the data source.
     * 
     * @param name
     *            The name of the the data source.
     * @param charSizes
     *            The size of each characteristic value. <code>0</code> if the
     *            characteristic is atomic, otherwise the size of the array.
     * @param characteristics
     *            The runtime characteristics of this data source.
     * @param childSizes
     *            The length of each children array.
     * @param children
     *            The children list for each characteristic; index 0 of each
     *            list holds the prototype.
     */
    public HierarchicalWorkingStorage(String name, int[] charSizes,
        IRuntimeCharacteristic[] characteristics,
        int[] childSizes, List<HierarchicalWorkingStorage>[] children) {

        this.name = name;

        // Initialize internal storage
        this.isAtomics = new boolean[charSizes.length];
        // Values are kept in one list per characteristic. An atomic characteristic gets one slot,
        // and an array gets charSizes[i] slots.
        this.valueList = new List[charSizes.length];

        for (int i = 0; i < charSizes.length; i++) {

            /*
             * define atomic flag.
             */
            this.isAtomics[i] = charSizes[i] == 0;
           

            /*
             * define this.valueList
             */
            int listSize = this.isAtomics[i] ? 1 : charSizes[i];
            // ArrayList rejects a negative capacity, so a dynamic size of -1 starts from capacity
            // 0.
            this.valueList[i] = new ArrayList<ISMValue>(calculateInitialCapacity(listSize));
            
            ArrayHelper.expand(this.valueList[i], listSize);
        }

        // The arrays are stored as given, and blankClone hands the same arrays to the clone.
        this.charSizes = charSizes;
        this.characteristics = characteristics;
        this.childSizes = childSizes;
        this.children = children;
    }

    /**
     * returns useful information for tracing.
     * 
     * @param characteristicIndex
     *            characteristic index.
     * @param arrayIndex
     *            position index in array.
     * @return always null.
     */
    @Override
    public String getTraceString(int characteristicIndex, int arrayIndex) {
        return null;
    }

    /**
     * returns true if value is Null.
     * 
     * @param characteristicIndex
     *            characteristic index.
     * @param arrayIndex
     *            position index in array.
     * @return always false.
     * @throws ValueIOException
     *             declared by the interface.
     */
    @Override
    public boolean isNull(int characteristicIndex, int arrayIndex) throws ValueIOException {
        return false;
    }

    /**
     * return true if value is valid.
     * 
     * @param characteristicIndex
     *            characteristic index.
     * @param arrayIndex
     *            position index in array.
     * @return always true.
     */
    @Override
    public boolean isValid(int characteristicIndex, int arrayIndex) {
        return true;
    }

    /**
     * returns value at given position.
     * 
     * @param characteristicIndex
     *            characteristic index.
     * @throws ValueIOException
     *             Throws ValueIOException If the array index is out of bound
     *             of the Working Storage.
     * @param arrayIndex
     *            position index in array.
     * @param valueFactory
     *            the value factory (unused).
     * @return value at given position.
     */
    @Override
    public ISMValue getValue(int characteristicIndex, int arrayIndex, ISMValueFactory valueFactory)
        throws ValueIOException {
        List<ISMValue> list = this.valueList[characteristicIndex];

        // Reads must fall within the current list. DS0060 reports the index, the list size and
        // this name.
        if(arrayIndex < 0 || list.size() <= arrayIndex){
            
            throw new ValueIOException(
                "DS0060",
                Arrays.asList(
                    String.valueOf(characteristicIndex),
                    String.valueOf(arrayIndex),
                    String.valueOf(list.size()),
                    this.name));
        }
        
        return list.get(arrayIndex);
        
    }

    /**
     * return value from start index to end index.
     * 
     * @param characteristicIndex
     *            characteristic index.
     * @param startArrayIndex
     *            start position index in array.
     * @param endArrayIndex
     *            end position index in array.
     * @param valueFactory
     *            the value factory (unused).
     * @return value from start index to end index.
     * @throws ValueIOException
     *             Throws ValueIOException If the index range is out of bound
     *             of the Working Storage.
     */
    @Override
    public ISMValue[] getValues(int characteristicIndex, int startArrayIndex, int endArrayIndex,
        ISMValueFactory valueFactory) throws ValueIOException {

        // Both ends are inclusive, so start 2 and end 4 give 3 values.
        ISMValue[] result = new ISMValue[endArrayIndex - startArrayIndex + 1];

        List<ISMValue> list = this.valueList[characteristicIndex];

        if(startArrayIndex < 0 || endArrayIndex < 0 || list.size() <= startArrayIndex || list.size() <= endArrayIndex){
            throw new ValueIOException(
                "DS0061",
                Arrays.asList(
                    String.valueOf(characteristicIndex),
                    String.valueOf(startArrayIndex),
                    String.valueOf(endArrayIndex),
                    String.valueOf(list.size()),
                    this.name));
        }

        for (int i = startArrayIndex; i <= endArrayIndex; i++) {
            
            ISMValue value = valueList[characteristicIndex].get(i);
            
            result[i - startArrayIndex] = value;
        }

        return result;

    }

    /**
     * to set value at a given position, growing the list if needed.
     * 
     * @param characteristicIndex
     *            characteristic index.
     * @param arrayIndex
     *            position index in array.
     * @param ismValue
     *            the ISMValue instance to be persisted.
     * @param valueFactory
     *            the value factory (unused).
     */
    @Override
    public void setValue(int characteristicIndex, int arrayIndex, ISMValue ismValue,
        ISMValueFactory valueFactory) {

        List<ISMValue> list = this.valueList[characteristicIndex];

        // Negative indexes are ignored without error.
        if(arrayIndex < 0){
            return ;
        }
        
        // Grows the list with nulls up to the index, so skipped slots read back as null. This also
        // applies to atomic characteristics, though getArraySize still reports 0 for them.
        while (list.size() <= arrayIndex) {
            list.add(null);
        }

        list.set(arrayIndex, ismValue);

    }

    /**
     * to set value from start index to end index, growing the list if needed.
     * 
     * @param characteristicIndex
     *            characteristic index.
     * @param startArrayIndex
     *            start position index in array.
     * @param endArrayIndex
     *            end position index in array.
     * @param ismValues
     *            the ISMValue instance array to be persisted.
     * @param valueFactory
     *            the value factory (unused).
     * @throws ValueIOException
     *             declared by the interface.
     */
    @Override
    public void setValues(int characteristicIndex, int startArrayIndex, int endArrayIndex,
        ISMValue[] ismValues, ISMValueFactory valueFactory) throws ValueIOException {

        List<ISMValue> list = this.valueList[characteristicIndex];

        // A range ending below 0 writes nothing.
        if(endArrayIndex < 0){
            return;
        }

        while (list.size() <= endArrayIndex) {
            list.add(null);
        }

        // A negative start is clamped to 0, while the source offset stays relative to the original
        // start. With start -2 and end 1, ismValues[2] and ismValues[3] go to slots 0 and 1.
        // ismValues must hold end - start + 1 entries.
        for (int i = startArrayIndex <0 ? 0 : startArrayIndex ; i <= endArrayIndex; i++) {
            list.set(i, ismValues[i - startArrayIndex]);
        }
    }

    /**
     * to set value from start index to end index, growing the list if needed.
     * 
     * @param characteristicIndex
     *            characteristic index.
     * @param startArrayIndex
     *            start position index in array.
     * @param endArrayIndex
     *            end position index in array.
     * @param ismValue
     *            the ISMValue instance to be persisted.
     * @param valueFactory
     *            the value factory (unused).
     */
    @Override
    public void setValues(int characteristicIndex, int startArrayIndex, int endArrayIndex,
        ISMValue ismValue, ISMValueFactory valueFactory) {
        List<ISMValue> list = this.valueList[characteristicIndex];

        if(endArrayIndex < 0){
            return;
        }
        
        while (list.size() <= endArrayIndex) {
            list.add(null);
        }

        // Every slot in the range gets the same value instance.
        for (int i = startArrayIndex <0 ? 0 : startArrayIndex ; i <= endArrayIndex; i++) {
            list.set(i, ismValue);
        }
    }

    /**
     * Returns 0 if this characteristic is atomic, otherwise the current size
     * of its value list.
     * 
     * @param characteristicIndex
     *            characteristic index.
     * @return size of the array.
     */
    @Override
    public int getArraySize(int characteristicIndex) {
        // Atomic characteristics report 0 even though their list holds one slot.
        if(isAtomics[characteristicIndex]){
            return 0;
        } 
        List<ISMValue> list = this.valueList[characteristicIndex];

        return list.size();
    }

    /**
     * sets the size of the array.
     * 
     * @param characteristicIndex
     *            characteristic index.
     * @param newArraySize
     *            the new size of the array.
     */
    @Override
    public void setArraySize(int characteristicIndex, int newArraySize) {

        // Does not change whether the characteristic counts as atomic.
        ArrayHelper.resizeList(this.valueList[characteristicIndex], newArraySize);
    }

    /**
     * @param characteristicIndex
     *            characteristic index.
     * @return the characteristic related to this data source.
     */
    @Override
    public IRuntimeCharacteristic getCharacteristic(int characteristicIndex) {
        return characteristics[characteristicIndex];
    }

    /**
     * Returns the child at a given position, creating it from the prototype
     * at index 0 when absent.
     * 
     * @param characteristicIndex
     *            characteristic index.
     * @param arrayIndex
     *            position index of the child.
     * @return the child data source.
     */
    @Override
    public IRuntimePhysicalDataSource getChild(int characteristicIndex, int arrayIndex)
        throws ValueIOException {
        
        List<HierarchicalWorkingStorage> list = this.children[characteristicIndex];
        
        // Only negative indexes are rejected. Any other index grows the list, so there is no upper
        // bound here.
        if(arrayIndex < 0){
            throw new ValueIOException("DS0050", 
                Arrays.asList(
                    String.valueOf(characteristicIndex),
                    String.valueOf(arrayIndex)));
        }
        
        // Slot 0 holds the prototype, so row n lives in slot n + 1 and the list needs n + 2
        // entries. Row 0 needs 2.
        int targetedArrayIndex = arrayIndex + 1;
        
        int minArraySizeNeeded = targetedArrayIndex + 1;
        
        ArrayHelper.expand(list, minArraySizeNeeded);
        
        HierarchicalWorkingStorage ws = list.get(targetedArrayIndex);
        
        if(ws == null){
            
            HierarchicalWorkingStorage prototype = list.get(0);
            
            // New rows are blank clones of the prototype, not copies of other rows.
            ws = (HierarchicalWorkingStorage)prototype.blankClone();
            
            list.set(targetedArrayIndex, ws);
        }

        return ws;  
    }

    /**
     * Returns the number of children, not counting the prototype.
     * 
     * @param groupIndex
     *            characteristic index.
     * @return returns the number of "rows" in the table.
     */
    @Override
    public int getChildArraySize(int groupIndex) {
        List<HierarchicalWorkingStorage> list = this.children[groupIndex];
        
        // Excludes the prototype slot.
        return list.size() - 1;
    }

    /**
     * sets the number of "rows" in the array path of the group (the specified
     * group characteristic is the outermost one).
     * 
     * @param groupIndex
     *            characteristic index.
     * @param newArraySize
     *            the new number of "rows" in the table.
     */

    @Override
    public void setChildArraySize(int groupIndex,int newArraySize) {
        
        // One extra slot keeps the prototype, so 4 rows give a list of 5.
        int realNewArraySize = newArraySize + 1;
        ArrayHelper.resizeList(this.children[groupIndex], realNewArraySize);
        
    }

    /**
     * Copies structure, not values. The new instance gets fresh value lists from the constructor,
     * and each child group is rebuilt from its prototype alone.
     */
    public Object blankClone() {

        List<HierarchicalWorkingStorage>[] cloneChildren = new List[children.length];
        
        for(int i=0 ; i < children.length ; i++ ){
            
            List<HierarchicalWorkingStorage> child = children[i];
            
            if(child == null){
                cloneChildren[i] = null;
            }else{
                
                List<HierarchicalWorkingStorage> list = new ArrayList<HierarchicalWorkingStorage>();

                cloneChildren[i] = list;

                // index 0 holds the prototype
                list.add((HierarchicalWorkingStorage) child.get(0).blankClone());
                
                // Sets the clone's row count. A null childSizes or a size of 0 gives one row, a
                // positive size gives that many, and a negative (dynamic) size gives none beyond
                // the prototype.
                int arraySize = (childSizes == null)? 0 : childSizes[i];
                
                if(arraySize == 0){
                    list.add((HierarchicalWorkingStorage) child.get(0).blankClone());

                }
                else if(arraySize > 0 ){
                    for(int j = 0 ; j < arraySize ; j++){
                        list.add((HierarchicalWorkingStorage) child.get(0).blankClone());
                    }
                }
            }
        }
        
        // Name, sizes and characteristics are passed through to the clone, not copied.
        return new HierarchicalWorkingStorage(
            this.name,
            this.charSizes,
            this.characteristics,
            this.childSizes,
            cloneChildren);
    }
    
    private static int calculateInitialCapacity(int arraySize) {
        
        return (arraySize < 0) ? INITIAL_CAPACITY_FOR_DYNAMIC_ARRAY_SIZE : arraySize;
    }
}
