/*
 * Defines the shared base for category and reason code hits, each built around a fixed-width
 * character entry with a category name, a category text and a reason code, which subclasses store
 * in tableEntry. Hits order by priority, then by tableID. Equality and hashing go by tableEntry
 * alone. Subclasses supply the name, text and reason code values.
 */
package com.zalmeto.eda.component.policyrules.runtime;

import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;

import java.io.IOException;
import java.io.Serializable;

public abstract class AbstractCategoryAndReasonCode implements Serializable, Comparable {
    public static final int NAME_LENGTH = 20;
    public static final int TEXT_LENGTH = 20;
    public static final int RC_LENGTH = 10;
    /**
     * The entry is 50 characters long: the name is at 0–19, the text at 20–39 and the reason code
     * at 40–49. Each END value is exclusive, so it can be passed straight to substring.
     */
    public static final int ENTRY_LENGTH = NAME_LENGTH + TEXT_LENGTH + RC_LENGTH;
    public static final int NAME_OFFSET = 0;
    public static final int TEXT_OFFSET = NAME_LENGTH;
    public static final int RC_OFFSET = NAME_LENGTH + TEXT_LENGTH;
    public static final int NAME_END = NAME_OFFSET + NAME_LENGTH;
    public static final int TEXT_END = TEXT_OFFSET + TEXT_LENGTH;
    public static final int RC_END = RC_OFFSET + RC_LENGTH;
    
    private static final long serialVersionUID = 1L;
    /**
     * Subclasses must set this before hashCode or equals is called, since both dereference it.
     */
    protected ISMValue tableEntry;
    
    private int priority;
    private int tableID;
    
    protected AbstractCategoryAndReasonCode(int priority, int tableID){
        this.priority = priority;
        this.tableID = tableID;
    }
    
    public ISMValue getTableEntry(){
        return tableEntry;
    }
    
    public abstract ISMValue getCategoryName();
    
    public abstract ISMValue getCategoryText();
    
    public abstract ISMValue getReasonCode(); 
    
    @Override
    public int compareTo(Object o){
        AbstractCategoryAndReasonCode other = (AbstractCategoryAndReasonCode)o;
        if (priority == other.priority){
            return tableID - other.tableID;
        }
        return priority - other.priority;
    }
    
    @Override
    public int hashCode(){
        return tableEntry.hashCode();        
    };
    
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AbstractCategoryAndReasonCode)) {
            return false;
        }
        // Entries whose values cannot be compared count as unequal.
        try {
            return tableEntry.equals(((AbstractCategoryAndReasonCode) obj).tableEntry);
        } catch (ValueException e) {
            return false;
        }
    }
    
    private void writeObject(java.io.ObjectOutputStream outs) throws IOException {
        // The version marker is written before the fields, and readObject reads it first, so the
        // two methods must keep this order.
        outs.writeInt(1);
        outs.defaultWriteObject();
    }

    private void readObject(java.io.ObjectInputStream ins) throws IOException, ClassNotFoundException {
        int diskVersion = ins.readInt();
        // A stream marked 0 has its tableID reset to 0 before the default fields are read.
        if (diskVersion == 0){
            tableID = 0;
        }
        ins.defaultReadObject();
    }
}
