package com.zalmeto.eda.component.policyrules.runtime;

import java.util.Arrays;

/**
 * A growable list of category and reason code hits that can be sorted by priority
 * 
 */
public class CategoryAndReasonCodeList {

    /**
     * Starts with 20 slots and doubles when full. Slots at or past count are null.
     */
    private AbstractCategoryAndReasonCode[] array = new AbstractCategoryAndReasonCode[20];
    private int count = 0;

    
    public void add(AbstractCategoryAndReasonCode code) {
        try {
            // count++ has already run when the store throws, so the new item goes to count - 1 in
            // the grown array.
            array[count++] = code;
        } catch (ArrayIndexOutOfBoundsException e) {
            AbstractCategoryAndReasonCode[] newArray = new AbstractCategoryAndReasonCode[array.length * 2];
            System.arraycopy(array, 0, newArray, 0, array.length);
            array = newArray;
            array[count - 1] = code;
        }
    }
    
    public void clear() {
        array = new AbstractCategoryAndReasonCode[20];
        count = 0;
    }
    
    public void sort(){
        Arrays.sort(array, 0, count);
    }
    
    /**
     * Copies the whole backing array, null tail included. Only the first size() entries are hits.
     */
    public AbstractCategoryAndReasonCode[] getArray(){
        return Arrays.copyOf(array, array.length);
    }
    
    public int size(){
        return count;
    }
    
    /**
     * Get a sorted array of the reason codes in this list.
     * @return the reason codes with their positions in this list, sorted by code
     */
    public CodeAndPosition[] getSortedCodeAndPositionArray() {
        // Position i is the hit's index in list order, so equal codes keep that order after the
        // sort.
        CodeAndPosition[] codeArray = new CodeAndPosition[count];
        for (int i = 0; i < count; i++) {
            CodeAndPosition cp = new CodeAndPosition(array[i].getReasonCode(), i);
            codeArray[i] = cp;
        }
        if (count > 1) {
            Arrays.sort(codeArray, 0, count);
        }
        return codeArray;
    } 
}
