package com.zalmeto.eda.framework.runtime.common.values;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.Collator;
import java.util.Date;
import java.util.ResourceBundle;

/**
 * This type is used as a special low limit value.
 */
class SMLow extends SMLimit implements Serializable {

    
	private static final long serialVersionUID = 5323840887637961062L;
    private static final ResourceBundle RESENGLISH = ResourceBundle.getBundle( "com/zalmeto/eda/framework/runtime/common/values/Bundle");
    private static final String NAME = RESENGLISH.getString( "Low");

    // @see com.zalmeto.eda.framework.runtime.common.values.ISMValue#compareTo(com.zalmeto.eda.framework.runtime.common.values.ISMValue)
    public int compareTo( ISMValue value) throws ValueException {
        if ( value == null) {
            throw ValueExceptionHelper.formatException( "VL0001", new String[] { RESENGLISH.getString( "SMLow")});
        }
        // The result is 0 for any low value and -1 for everything else, including dates and high
        // values.
        int result = 0;
        // low is equal to me, all others are greater
        if ( !value.isLow()) {
            result = -1;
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

    // @see com.zalmeto.eda.framework.runtime.common.values.ISMValue#isLow()
    public boolean isLow() {
        return true;
    }

    /**
     * @param obj
     * @return whether the input parameter is an <code>ISMValue</code>
     *         that is a low value
     */
    public boolean equals( Object obj) {
        if ( this == obj) {
            return true;
        }

        // Equality is by kind: any ISMValue whose isLow is true equals this one.
        if ( !( obj instanceof ISMValue)) {
            return false;
        }
        // equal to any other low value
        if ( !((ISMValue)obj).isLow()) {
            return false;
        }
        return true;
    }

    /**
     * @return a hash code for an instance of this class
     */
    public int hashCode() {
        // All low values must hash alike, so the hash comes from the shared name constant.
        return NAME.hashCode();
    }

    private void writeObject( ObjectOutputStream outs) throws IOException {
        // This writes the SMLow-level version int. readObject consumes it before the default
        // fields.
        outs.writeInt( 0);
        outs.defaultWriteObject();
    }

    private void readObject( ObjectInputStream ins) throws IOException, ClassNotFoundException {
        ins.readInt(); // version not used.
        ins.defaultReadObject();
    }

	public Date getValueAsDate() {
		// A low limit has no date, so callers get null.
		return null;
	}
    /**
     * Only boolean type can be an boolean.
     */
    public boolean getValueAsBoolean() throws ValueException {
    	throw ValueExceptionHelper.formatException("VL0004", new String[] {RESENGLISH.getString( "SMLow"), RESENGLISH.getString( "Boolean")});	
    }

}
