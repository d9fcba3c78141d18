/*
 * Maps a value to an outcome by searching an array of Element entries, and falls back to a default
 * outcome when no entry matches. The constructor rejects null arguments and null entries. It also
 * checks that each non-sentinel bound matches the class set's type, with NUMERIC and BIGDECIMAL
 * accepted for each other. execute binary-searches the elements with compareLow, which relies on
 * the array being sorted by low value. It then tests the elements on either side of the final
 * search position as ranges. getRuntimeOutcomes gathers the distinct outcomes, including the
 * default.
 */
package com.zalmeto.eda.component.classset.runtime;

import com.zalmeto.eda.component.classset.runtime.interfaces.IRuntimeClassSet;
import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.segmentation.IRuntimeOutcome;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashSet;

/**
 * The runtime representation of a ClassSet
 */
public final class RuntimeClassSet implements Serializable , IRuntimeClassSet {
	
	private static final long serialVersionUID = 1L;
	private Element[] csDef = null;
	
	/**
     * The default outcome
     */
    private IRuntimeOutcome others = null;
    
    private DataType type = null;

    /**
     * Creates an instance of RuntimeClassSet
     * @param definition The definition of the class set
     * @param others The outcome to return if no conditions match the value. Cannot be null;
     * @param type The data type associated with the class set
     */
    public RuntimeClassSet(Element[] definition, IRuntimeOutcome others, DataType type) {
        if(definition == null || others == null) throw new IllegalArgumentException("null parameter passed into constructor");
        for(int i = 0; i < definition.length; i++)
            if(definition[i] == null) throw new IllegalArgumentException("null element found in definiton");

        for(int i = 0; i < definition.length; i++)
            checkDefinition(definition[i], type);
        this.type = type;
        // The caller's array is stored as is, so the binary search in execute depends on the order
        // the caller supplied.
        this.csDef = definition;
        this.others = others;
    }
    
    private void checkDefinition(Element element, DataType type) {

        ISMValue valueLow = element.low;
        checkValueDefinition(valueLow, type);

        ISMValue valueHigh = element.high;
        if(valueHigh != null) {
            checkValueDefinition(valueHigh, type);
        }
     
    }
    
    private void checkValueDefinition(ISMValue value, DataType type) {
        // Bounds that are high or low sentinels skip the type check.
        if(!value.isHigh() && !value.isLow() && !RuntimeClassSet.isCompatibleType(value.getDataType(), type))
            throw new IllegalArgumentException("definition does not match specified type");
    
    }
    
    // NUMERIC and BIGDECIMAL values are accepted interchangeably
    private static boolean isCompatibleType (DataType rangeElementType, DataType classSetType)
    {
    	boolean ret = classSetType.equals(rangeElementType);
    	if (!ret)
    	{

    		if (classSetType.equals(DataType.NUMERIC))
    		{
    			ret = DataType.BIGDECIMAL.equals(rangeElementType);
    		}
    		else if (classSetType.equals(DataType.BIGDECIMAL))
    		{
    			ret = DataType.NUMERIC.equals(rangeElementType);
    		}
    	}
    	
    	return ret;
    }

	@Override
	public DataType getDataType() {
		return this.type;
	}

    @Override
	public IRuntimeOutcome execute(ISMValue value) throws ValueException {
        if (csDef.length>0) {
	        int low = 0;
	        int high = csDef.length-1;
	        int mid = 0;
	
	        // do a binary search
	        while(low <= high) {
	            // The unsigned shift halves low + high correctly even if the sum overflows int.
	            mid = (low + high) >>> 1;
	            // compareLow gives 0 only when the value equals an inclusive low bound. An exact
	            // hit on a single value or on the start of a range therefore returns that outcome
	            // at once.
	            int cmp = csDef[mid].compareLow(value);
	            if(cmp < 0)
	                low = mid + 1;
	            else if(cmp > 0)
	                high = mid - 1;
	            else
	                return csDef[mid].outcome;
	        }
	
	        // Upper elements may catch value
	        if(high >= 0 && csDef[high].high != null){
		        // With the array sorted, the loop leaves high on the last element whose compareLow
		        // was negative. For example, with (10,20] the value 15 gives compareLow < 0 and
		        // compareHigh > 0, so it matches. The value 20 gives compareHigh of 0 because
		        // highInclude is 0, so it matches too.
		        if(csDef[high].compareLow(value) < 0 && csDef[high].compareHigh(value) >= 0)
		            return csDef[high].outcome;
	        }
	
	        // Remaining elements may catch value
	        if(low >= 0 && low < csDef.length && csDef[low].high != null){
	        	// low may equal csDef.length after the loop, and the bounds check above excludes
	        	// that index.
	        	if(csDef[low].compareLow(value) < 0 && csDef[low].compareHigh(value) >= 0)
	        		return csDef[low].outcome;
	        }        	
        }

        // Reached when the array is empty or no element catches the value. The constructor
        // required others to be non-null.
        return others;
    }

    @Override
	public int getNumberOfOutcomes() {
    	
		return getRuntimeOutcomes().length;
    }

	@Override
	public IRuntimeOutcome[] getRuntimeOutcomes() {
		
		HashSet outs = new HashSet();
		
		// The loop body sits in the update clause. Outcomes repeated across elements or shared
		// with the default collapse in the HashSet: for example, elements mapping to A, A and B
		// with default C give a count of 3.
		for(int i = 0; i < this.csDef.length; outs.add(this.csDef[i].outcome), i++);
		outs.add(this.others);
		
		return (IRuntimeOutcome[])outs.toArray(new IRuntimeOutcome[outs.size()]);
	}
	
	private void	readObject( ObjectInputStream in )
			throws IOException, ClassNotFoundException
	{
		// Discards the int written by writeObject ahead of the default fields.
		in.readInt();
		in.defaultReadObject();
	}

	private void	writeObject( ObjectOutputStream out )
			throws IOException
	{
		out.writeInt(0);
		out.defaultWriteObject();
	}
}
