package com.zalmeto.eda.framework.runtime.common.values;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.Collator;
import java.util.Date;
import java.util.ResourceBundle;

/**
 * This type is used as a special high limit value.
 */
class SMHigh extends SMLimit implements Serializable {

	private static final long serialVersionUID = 4481928490169928238L;

    private static final ResourceBundle RESENGLISH = ResourceBundle.getBundle( "com/zalmeto/eda/framework/runtime/common/values/Bundle");    
    /**
     * This is resolved at class load. A missing key throws MissingResourceException and the class
     * fails to initialise.
     */
    private static final String NAME = RESENGLISH.getString( "High");

    
    // @see com.zalmeto.eda.framework.runtime.common.values.ISMValue#compareTo(com.zalmeto.eda.framework.runtime.common.values.ISMValue)
    public int compareTo( ISMValue value) throws ValueException {
        if ( value == null) {
            throw ValueExceptionHelper.formatException( "VL0001", new String[] { RESENGLISH.getString( "SMHigh")});
        }
        
        // The result is 0 for any high value and 1 for everything else, including dates and low
        // values.
        int result = 0;                   // always equal itself, greater than all others

        if ( !value.isHigh()) {
            result = 1;
        }

        return result;
    }

    /* (non-Javadoc)
     * @see com.zalmeto.eda.framework.runtime.common.values.ISMValue#compareTo(com.zalmeto.eda.framework.runtime.common.values.ISMValue, java.text.Collator)
     */
    public int compareTo( ISMValue smValue, Collator collator) throws ValueException {
        // the collator is not used
        return compareTo( smValue);
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals( Object obj) {
        if ( this == obj) {
            return true;
        }

        // Equality is by kind, not identity: any ISMValue whose isHigh is true is equal.
        if ( !( obj instanceof ISMValue)) {
            return false;
        }
        // equal to any other high value
        if ( !((ISMValue)obj).isHigh()) {
            return false;
        }
        return true;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        // All high values must hash alike, so the hash comes from the shared name constant.
        return NAME.hashCode();
    }


    // @see com.zalmeto.eda.framework.runtime.common.values.ISMValue#isHigh()
    public boolean isHigh() {
        return true;
    }

    /**
     * Custom handling for this class serialisation: writes the stream
     * version, then the default fields.
     * @param outs
     * @throws IOException 
     */
    private void writeObject( ObjectOutputStream outs) throws IOException {
        // SMHigh writes its own version int. This is separate from the one SMLimit writes for its
        // fields, and readObject must consume it.
        outs.writeInt( 0);
        outs.defaultWriteObject();
    }

    /**
     * Custom handling for this class de-serialisation: reads the stream
     * version, then the default fields.
     * @param ins
     * @throws IOException 
     * @throws ClassNotFoundException
     */
    private void readObject( ObjectInputStream ins) throws IOException, ClassNotFoundException {
        ins.readInt(); // version not used.
        ins.defaultReadObject();
    }

	public Date getValueAsDate() {
		// A high limit has no date, so callers get null.
		return null;
	}
    /**
     * Only boolean type can be an boolean.
     */
    public boolean getValueAsBoolean() throws ValueException {
    	throw ValueExceptionHelper.formatException("VL0004", new String[] {RESENGLISH.getString( "SMHigh"), RESENGLISH.getString( "Boolean")});	
    }


}
