package com.zalmeto.eda.component.policyrules.runtime;

import com.zalmeto.eda.framework.runtime.common.values.ISMValue;

import java.io.IOException;

/**
 * This object is a wrapping of an entry in the table mapping, without a category.
 * 
 */
public final class NoCategoryMergeItem extends AbstractCategoryAndReasonCode {

    /**
     * All three values are transient caches cut from tableEntry. They are null after construction
     * and after deserialization, and are filled on first use.
     */
    private transient ISMValue categoryName;
    private transient ISMValue categoryText;
    private transient ISMValue reasonCode;
    
    private static final long serialVersionUID = 1L;

    /**
     * Constructor.
     * 
     * @param tableEntry    the table entry
     * @param priority  the relative priority of the decision that produced the hit
     * @param tableID   the ordinal position of the table in the combined list
     */
    public NoCategoryMergeItem(ISMValue tableEntry, int priority, int tableID) {
        super(priority, tableID);
        // Only tableEntry is required. With no category, name and text also come from the row.
        if (tableEntry == null ) {
            throw new IllegalArgumentException("parameter is null");
        }
        this.tableEntry = tableEntry;
    } 
    
    @Override
    public ISMValue getCategoryName(){
        // Slices are returned as stored, with no trimming. A name shorter than 20 chars comes back
        // with its row padding.
        if (categoryName == null){
            categoryName = tableEntry.getValueAsCharArray().substring(NAME_OFFSET, NAME_END);
        }
        return categoryName;
    }
    
    @Override
    public ISMValue getCategoryText(){
        if (categoryText == null){
            categoryText = tableEntry.getValueAsCharArray().substring(TEXT_OFFSET, TEXT_END);
        }
        return categoryText;
    }
    
    @Override
    public ISMValue getReasonCode(){
        if (reasonCode == null){
            reasonCode = tableEntry.getValueAsCharArray().substring(RC_OFFSET, RC_END);
        }
        return reasonCode;
    }

    private void writeObject(java.io.ObjectOutputStream outs) throws IOException {
        outs.writeInt(0);
        outs.defaultWriteObject();
    }


    private void readObject(java.io.ObjectInputStream ins) throws IOException, ClassNotFoundException {
        ins.readInt();
        ins.defaultReadObject();
    }
    
}
