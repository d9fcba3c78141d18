/*
 * Pairs a reason code value with its index in a hit list, so that codes can be sorted while each
 * one keeps its original position. Ordering is by code first and then by position, so equal codes
 * stay in list order. isSameCode compares the code alone.
 */
package com.zalmeto.eda.component.policyrules.runtime;

import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;

public final class CodeAndPosition implements Comparable {
    private ISMValue reasonCode;
    private int position;

    public CodeAndPosition(ISMValue reasonCode, int position) {
        if (reasonCode ==null){
            throw new IllegalArgumentException("parameter is null");
        }
        this.reasonCode = reasonCode;
        this.position = position;

    }

    @Override
    public int compareTo(Object o) {
        CodeAndPosition other = (CodeAndPosition) o;
        int compare;
        try {
            compare = reasonCode.compareTo(other.reasonCode);
        } catch (ValueException ve) {
            // When the two codes cannot be compared, a non-number code sorts after a number. The
            // order is fixed this way instead of failing.
            compare = other.reasonCode.isNumber() ? 1 : -1;
        }
        if (compare == 0) {
            // For equal codes, the lower position wins. For example, positions 3 and 1 give 2.
            return position - other.position;
        } else {
            return compare;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof CodeAndPosition){
            // Two instances are equal only when both the code and the position match.
            return compareTo((CodeAndPosition)o) == 0;
        }
        return false;
    }
    
    @Override
    public int hashCode() {
        int hash = 5;
        hash = 59 * hash + (this.reasonCode != null ? this.reasonCode.hashCode() : 0);
        hash = 59 * hash + this.position;
        return hash;
    }
    
    /**
     * The position is ignored here, and codes that cannot be compared count as different.
     */
    public boolean isSameCode(CodeAndPosition otherCode){
        try{
            return reasonCode.compareTo(otherCode.reasonCode) == 0;
        } catch(ValueException ve){
            return false;
        }
    }
    
    public int getPosition(){
        return position;
    }

}
