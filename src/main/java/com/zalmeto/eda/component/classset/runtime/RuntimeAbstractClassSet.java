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
 * The base runtime representation of a ClassSet
 */
public abstract class RuntimeAbstractClassSet implements Serializable , IRuntimeClassSet {
	
	private static final long serialVersionUID = 1L;
	protected Element[] csDef = null;
	
	/**
     * The default outcome
     */
    protected IRuntimeOutcome others = null;
    
    protected DataType type = null;

    @Override
	public IRuntimeOutcome execute(ISMValue value) throws ValueException {
        // With no elements the search is skipped and the default outcome is returned.
        if (getCsDefs().length>0) {
        	int low = 0;
            int high = getCsDefs().length-1;
            int mid = 0;

            // do a binary search
            while(low <= high) {
                // The binary search requires getCsDefs() to be sorted ascending by low. An exact
                // low match on a ranged element returns only if fallsWithinRange accepts value.
                mid = (low + high) / 2;
                int cmp = getCsDef(mid).low.compareTo(value);
                if(cmp < 0)
                    low = mid + 1;
                else if(cmp > 0 || (getCsDef(mid).high != null && !fallsWithinRange(getCsDef(mid), value)))
                    high = mid - 1;
                else
                    return (getCsDef(mid)).outcome;
            }

            // Upper elements may catch value
            if(high >= 0 && getCsDef(high).high != null) {
                // After the loop, high is the index just below value's position and low the index
                // just above. Only these two neighbours are offered to fallsWithinRange. high is
                // -1 when value is below every low, and low equals the length when value is above
                // every low.
                if(fallsWithinRange(getCsDef(high), value))
                    return ( getCsDef(high)).outcome;
            }

            // Remaining elements may catch value
            if(low >= 0 && low < getCsDefs().length && getCsDef(low).high != null) {
                if(fallsWithinRange(getCsDef(low), value))
                    return ( getCsDef(low)).outcome;
            }        	
        }

        return getOthers();
    }
    
    
    /**
     * Protected method that must be implemented by concrete class to allow parent class to access concrete
     * CSDefs
     * @return the class set elements
     */
    protected abstract Element[] getCsDefs();
    
    /**
     * Protected method that must be implemented by concrete class to allow parent class to access concrete
     * CSDef elements
     * @return the element at the given index
     */
    protected abstract Element getCsDef(int index);
    
    /**
     * Protected method that must be implemented by concrete class to allow parent class to access concrete
     * others
     * @return the default outcome
     */
    protected abstract IRuntimeOutcome getOthers();    
    
    /**
	 * @return the data type
	 */
	@Override
	public abstract DataType getDataType() ;
	
	protected abstract boolean fallsWithinRange(Element element, ISMValue value) throws ValueException;
    
	@Override
	public int getNumberOfOutcomes() {
		return getRuntimeOutcomes().length;
	}

	@Override
	public IRuntimeOutcome[] getRuntimeOutcomes() {
		HashSet outs = new HashSet();
		// Distinct outcomes plus the default. Duplicates collapse and HashSet gives no defined
		// order. For example, 3 elements sharing one outcome give 2 outcomes.
		for(int i = 0; i < this.getCsDefs().length; outs.add(this.getCsDef(i).outcome), i++);
		outs.add(this.getOthers());
		return (IRuntimeOutcome[])outs.toArray(new IRuntimeOutcome[outs.size()]);
	}
	
	
	protected boolean validateElementType(Element el, DataType type) {
        boolean valid = true;
        // Bounds that are isHigh or isLow are exempt from the type check.
        if(!el.low.isHigh() && !el.low.isLow() && !el.low.getDataType().equals(type)) valid = false;
        if(el.high != null && !el.high.isHigh() && !el.high.isLow() && !el.high.getDataType().equals(type)) valid = false;
        return valid;
    }
	
	private void	readObject( ObjectInputStream in )
		throws IOException, ClassNotFoundException
	{
		in.readInt();
		in.defaultReadObject();
	}

	private void	writeObject( ObjectOutputStream out )
		throws IOException
	{
		// Leading int marker that readObject reads before the default fields.
		out.writeInt(0);
		out.defaultWriteObject();
	}

}
