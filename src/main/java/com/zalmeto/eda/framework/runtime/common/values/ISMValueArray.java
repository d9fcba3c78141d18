package com.zalmeto.eda.framework.runtime.common.values;

import java.util.Collection;
import java.util.List;

/**
 * Defines an ISMValue that may be arrayed.
 */
public abstract class ISMValueArray extends AbstractSMValue
{
    /**
     * Serial version UID.
     */
    private static final long serialVersionUID = -1742711166148476098L;

    /**
     * Abstract getter for the list of values.
     * @return List of SMValues.
     */
    public abstract List getValues();

    /**
     * Abstract setter for the list of values.
     * @param values Collection of values.
     */
    public abstract void setValues(Collection values);

}
