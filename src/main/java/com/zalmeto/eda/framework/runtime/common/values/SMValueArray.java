/*
 * Holds a list of values and answers the single-value queries of ISMValue by delegating to its
 * first element, so its type, date and string are those of element zero.
 */
package com.zalmeto.eda.framework.runtime.common.values;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * A simple implementation of the SMValue array.
 */

public class SMValueArray extends ISMValueArray {
    private static final long serialVersionUID = -810433831512813117L;

    private ArrayList values = new ArrayList();

    @Override
    public List getValues() {
        return values;
    }

    @Override
    public void setValues(Collection values) {
        // Copies the given collection into a new list, so later changes to the caller's collection
        // don't reach this array.
        this.values = new ArrayList(values);
    }

    @Override
    public int compareTo(ISMValue smValue) {
        return 0;
    }

    @Override
    public int compareTo(ISMValue smValue, Collator collator) throws ValueException {
        return 0;
    }

    /* Delegates to the first element of the array. */
    @Override
    public DataType getDataType() {
        // On an empty array values.get(0) throws IndexOutOfBoundsException, so these delegating
        // calls need at least one element.
        return ((ISMValue) values.get(0)).getDataType();
    }

    @Override
    public Date getValueAsDate() {
        return ((ISMValue) values.get(0)).getValueAsDate();
    }

    @Override
    public String getValueAsString() {
        return ((ISMValue) values.get(0)).getValueAsString();
    }

    @Override
    public boolean getValueAsBoolean() throws ValueException {
        throw ValueExceptionHelper.formatException("VL0004",
                new String[] {
                        RESOURCES.getString("SMValueArray"), RESOURCES.getString("Boolean") }); //$NON-NLS-1$ //$NON-NLS-2$
    }

}
