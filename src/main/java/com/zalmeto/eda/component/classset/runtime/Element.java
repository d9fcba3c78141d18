/*
 * Holds one entry of a class set: either a single value stored in low with high left null, or a
 * low/high range, together with the outcome the entry selects. When a compared value equals a
 * bound, the matching inclusion flag is returned in place of 0. This lets compareLow and
 * compareHigh give a three-way result that already accounts for whether the bound is inclusive.
 * compareTo orders elements by low value and breaks ties with the low inclusion flag. Comparison
 * failures are logged and reported as 1 rather than thrown.
 */
package com.zalmeto.eda.component.classset.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.segmentation.IRuntimeOutcome;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * IRuntimeClassSet element.
 * The element holds either a single value or a low/high range, and the outcome it maps to.
 */
public final class Element implements Serializable, Comparable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Holds the single value or the lower bound of a range. Every constructor requires it to be
	 * non-null.
	 */
	ISMValue low = null;    
    
    /**
     * The bound is included in the range
     */
    public static final int INCLUSIVE       = 0;
    
    /**
     * The low bound is excluded from the range
     */
    public static final int LOW_BOUND_EXCLUSIVE = 1;
    
    /**
    * The high bound is excluded from the range
    */
    public static final int HIGH_BOUND_EXCLUSIVE = -1;
    
    /**
     * Returned by compareLow when the value equals low. With the default INCLUSIVE (0), an equal
     * value counts as a hit.
     */
    private int lowInclude = INCLUSIVE;
    private int highInclude = INCLUSIVE;
    
    
    /**
     * The high value of the range
     */
    ISMValue high = null;
    
    /**
     * The outcome
     */
    IRuntimeOutcome outcome = null;
    
    /**
     *  
     * @param singleValue the value that represents the equality condition.
     */
    public Element(ISMValue singleValue, IRuntimeOutcome outcome) {
        if(singleValue == null || outcome == null) throw new IllegalArgumentException("null parameter passed into constructor");
        this.low = singleValue;
        this.outcome = outcome;        
    }
    
    public Element(ISMValue rangeLow, ISMValue rangeHi, IRuntimeOutcome outcome) {
        this(rangeLow, outcome);
        try {
            // The order check is skipped when rangeHi is the high sentinel or rangeLow is the low
            // sentinel, so open-ended ranges are accepted. Otherwise a high below low is rejected,
            // while equal bounds are allowed.
            if(!rangeHi.isHigh() && !rangeLow.isLow() && rangeHi.compareTo(rangeLow) < 0)
                throw new IllegalArgumentException("High value must be greater than low value");
        }
        catch(ValueException e) {
            throw new IllegalArgumentException("High value must be comparable to low value");
        }
        this.high = rangeHi;
    }
    
    /**
     * The flags are assigned after the range has been validated, and they are stored as given.
     */
    public Element(ISMValue rangeLow, ISMValue rangeHi, int lowBoundInclusive, int highBoundInclusive, IRuntimeOutcome outcome) {
        this(rangeLow, rangeHi, outcome);
        lowInclude=lowBoundInclusive;
        highInclude=highBoundInclusive;
    }

	/**
	 * On equality of the low values returns the low bound inclusion flag
	 */
    @Override
	public int compareTo(Object obj) {
        if(obj == null) return 1;
        try {
            int retval = low.compareTo(((Element)obj).low);
            // If both elements have the same low value, the result is this element's low flag.
            // INCLUSIVE gives 0, so equals treats the two as duplicates, and LOW_BOUND_EXCLUSIVE
            // gives 1, which sorts this element after the other.
            if(retval == 0) retval = lowInclude;
            return retval;
        }
        catch(ValueException e)
        {
            AExceptionManager.instance().logError(e);
            return 1;
        }
		

	}
	
    @Override
	public boolean	equals( Object o )
	{
		if( o instanceof Element )
			return	this.compareTo( o ) == 0;
        return	false;
	}	
	
    @Override
	public int	hashCode( )
	{
		int	hash = 7;
		// Only low is hashed, which stays consistent with equals because elements that compare
		// equal share the same low value.
		hash = 89*hash + ((this.low != null) ? this.low.hashCode() : 0);
	   	return	( hash );
	}
    
    /**
     * Returns low.compareTo(value), but if the two are equal it returns lowInclude. For example, a
     * range with an exclusive low of 10 gives 1 for the value 10, so 10 is treated as below the
     * range. A null value or an incomparable value gives 1.
     */
    public int compareLow(ISMValue value) {
        if(value == null) return 1;
        try {
            int retval = low.compareTo(value);
            if(retval == 0)
                retval = lowInclude;
            return retval;
        }
        catch(ValueException e) {
            AExceptionManager.instance().logError(e);
            return 1;
        }
    }
    
    /**
     * Works the same way against high and is only meaningful for range elements. For example, for
     * [10,20) with HIGH_BOUND_EXCLUSIVE, the value 20 gives -1, so it reads as above the range.
     */
    public int compareHigh(ISMValue value) {
        if(value == null) return 1;
        try {
            int retval = high.compareTo(value);
            if(retval == 0)
                retval = highInclude;
            return retval;
        }
        catch(ValueException e) {
            AExceptionManager.instance().logError(e);
            return 1;
        }
    }
    
    
    public boolean isValueHigh(){
    	return low.isHigh();
    }
    
    public boolean isValueLow(){
    	return low.isLow();
    }

	/**
	 * Reads and discards the int written by writeObject before restoring the default fields.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		in.readInt();
		in.defaultReadObject();
	}

	private void writeObject(ObjectOutputStream out) throws IOException
	{
		out.writeInt(0);
		out.defaultWriteObject();
	}
	
}
