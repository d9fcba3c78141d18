package com.zalmeto.eda.component.policyrules.runtime;

import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;

import java.io.IOException;

/**
 * This object is built from a category, priority and reason code and is used to sort and merge lists of
 * iferror categories
 * 
 */
public class CategoryAndReasonCode extends AbstractCategoryAndReasonCode {

    private RuntimeDecisionCategory category;
    private ISMValue reasonCode;
    
    private static final long serialVersionUID = 1L;

    /**
     * Constructor.
     * 
     * @param category  the given category
     * @param reasonCode    the given reason code
     * @param priority  the priority of the decision set
     * @param tableID - the ordinal position of the completion/combined table in the combined list
     */
    public CategoryAndReasonCode(RuntimeDecisionCategory category, String reasonCode, int priority, int tableID) {
        // super must be the first statement, so the null check can only follow it.
        super(priority, tableID);
        if (null == category || null == reasonCode) {
            throw new IllegalArgumentException("null parameter passed into constructor");
        }
        initialise(category, reasonCode);
    }
    
    /**
     * Constructor without table info; the table ID defaults to 0.
     * 
     * @param category  the given category
     * @param reasonCode    the given reason code
     * @param priority  the priority of the decision set
     */
    public CategoryAndReasonCode(RuntimeDecisionCategory category, String reasonCode, int priority){
        super(priority, 0);
        if (null == category || null == reasonCode) {
            throw new IllegalArgumentException("null parameter passed into constructor");
        }
        initialise(category, reasonCode);
    }
    
    /**
     * Builds the fixed-width row. Each part is copied into its slot and cut at the slot length,
     * and the rest stays blank. For example, name "REFER" fills 0-4 and leaves 5-19 as spaces.
     */
    private void initialise(RuntimeDecisionCategory category, String reasonCode) {
        this.category = category;
        this.reasonCode = SMValueFactory.makeCharToken(reasonCode);
        char[] entry = new char[ENTRY_LENGTH];
        char space = ' ';
        for (int i = 0; i < entry.length; i++){
            entry[i] = space; // paint it blank.
        }
        // A null name or decision text string would throw NullPointerException at the length
        // check.
        String categoryName = this.category.getName();
        for (int i = 0; i < NAME_LENGTH && i < categoryName.length(); i++) {
            entry[NAME_OFFSET + i] = categoryName.charAt(i);
        }
        String categoryText = this.category.getDecisionText().getValueAsString();
        for (int i = 0; i < TEXT_LENGTH && i < categoryText.length(); i++) {
            entry[TEXT_OFFSET + i] = categoryText.charAt(i);
        }
        // A 12-char reason code keeps only its first 10 chars in the row, while getReasonCode
        // still returns all 12.
        for (int i = 0; i < RC_LENGTH && i < reasonCode.length(); i++) {
            entry[RC_OFFSET + i] = reasonCode.charAt(i);
        }
        tableEntry = SMValueFactory.makeCharToken(new String(entry));
    }

    @Override
    public ISMValue getCategoryName() {
        // Name and text come from the category object, not from the row.
        return category.getSMName(); 
    }
    
    @Override
    public ISMValue getCategoryText(){
        return category.getDecisionText();
    }
    
    @Override
    public ISMValue getReasonCode(){
        return reasonCode;
    }

    /**
     * Reads and discards this class's marker. The base class reads its own marker separately.
     */
    private void readObject(java.io.ObjectInputStream ins) throws IOException, ClassNotFoundException {
        ins.readInt();
        ins.defaultReadObject();
    }

    private void writeObject(java.io.ObjectOutputStream outs) throws IOException {
        outs.writeInt(0);
        outs.defaultWriteObject();
    }
}
