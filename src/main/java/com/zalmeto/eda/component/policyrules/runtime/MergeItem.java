package com.zalmeto.eda.component.policyrules.runtime;

import com.zalmeto.eda.framework.runtime.common.values.ISMValue;

import java.io.IOException;

/**
 * This object is a wrapping of an entry in the table mapping
 * 
 */
public final class MergeItem extends AbstractCategoryAndReasonCode {

    /**
     * The category comes from the caller. Only the reason code is read from the row.
     */
    private RuntimeDecisionCategory category;
    /**
     * Transient because it is derived from tableEntry. It is null after deserialization and
     * rebuilt on the first getReasonCode call.
     */
    private transient ISMValue reasoncode;
    
    private static final long serialVersionUID = 1L;

    /**
     * Constructor.
     * 
     * @param tableEntry the table entry
     * @param category  the given category
     * @param priority  the relative priority of the decision that produced the hit
     * @param tableID   the ordinal position of the table in the combined list
     */
    public MergeItem(ISMValue tableEntry, RuntimeDecisionCategory category, int priority, int tableID) {
        super(priority, tableID);
        if (tableEntry == null || category == null) {
            throw new IllegalArgumentException("parameter is null");
        }
        this.tableEntry = tableEntry;
        this.category = category;
    }

    @Override
    public ISMValue getCategoryName(){
        return category.getSMName();
    }
    
    @Override
    public ISMValue getCategoryText(){
        return category.getDecisionText();
    }
    
    @Override
    public ISMValue getReasonCode(){
        // Lazily cuts the RC_OFFSET to RC_END slot from the row. No trimming is done, so the row's
        // blank padding stays.
        if (reasoncode == null){
            reasoncode = tableEntry.getValueAsCharArray().substring(RC_OFFSET, RC_END);
        }
        return reasoncode;
    }

    private void writeObject(java.io.ObjectOutputStream outs) throws IOException {
        outs.writeInt(0);
        outs.defaultWriteObject();
    }


    private void readObject(java.io.ObjectInputStream ins) throws IOException, ClassNotFoundException {
        ins.readInt();
        ins.defaultReadObject();
        //category will have been restored to back to what it was originally
    }
    
}
