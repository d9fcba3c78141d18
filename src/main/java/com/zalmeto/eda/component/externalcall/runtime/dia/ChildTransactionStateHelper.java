/*
 * Holds a non-null transaction state and strips the leading part from multi-part names before they
 * are resolved against it.
 */
package com.zalmeto.eda.component.externalcall.runtime.dia;

import com.zalmeto.eda.component.decisionagent.runtime.HierarchicalTransactionState;
import com.zalmeto.eda.component.externalcall.runtime.interfaces.ITransactionStateHelper;

import java.util.Arrays;

/**
 * Transaction state helper used with an input or output parameter.
 */
public class ChildTransactionStateHelper implements ITransactionStateHelper
{

    private HierarchicalTransactionState transactionState;

    /**
     * Class Constructor
     * @param transactionState The hierarchical transaction state that will have the values processed
     */
    public ChildTransactionStateHelper(final HierarchicalTransactionState transactionState)
    {

        // Rejected here so that getTransactionState never returns null.
        if (transactionState == null)
        {
            throw new IllegalArgumentException("\"transactionState\" must not be null.");
        }

        this.transactionState = transactionState;
    }

    @Override
    public HierarchicalTransactionState getTransactionState()
    {
        return this.transactionState;
    }

    @Override
    public String[] processName(final String[] name)
    {
        if ((name == null) || (name.length == 0))
        {

            throw new IllegalArgumentException("\"name\" must not be null or empty.");
        }
        else
        {
            // Drops the leading part into a new array: ["p", "grp", "x"] becomes ["grp", "x"].
            if (name.length > 1)
            {
                return Arrays.copyOfRange(name, 1, name.length);
            }
            else
            {
                // A single-part name has nothing to drop, and the same array comes back rather
                // than a copy.
                return name;
            }
        }
    }
}
