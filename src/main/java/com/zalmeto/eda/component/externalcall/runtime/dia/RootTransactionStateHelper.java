package com.zalmeto.eda.component.externalcall.runtime.dia;

import com.zalmeto.eda.component.decisionagent.runtime.HierarchicalTransactionState;
import com.zalmeto.eda.component.externalcall.runtime.interfaces.ITransactionStateHelper;

import java.util.Arrays;

/**
 * Transaction state helper used with an input or output parameter.
 */
public class RootTransactionStateHelper implements ITransactionStateHelper
{

    private String ldsName;
    private HierarchicalTransactionState rootTransState;

    /**
     * Class Constructor
     * @param ldsName The LDS name so that it can be prefixed onto all names passed into processName(String[]).
     * @param transactionState The hierarchical transaction state that will have the values processed
     */
    public RootTransactionStateHelper(final String ldsName, final HierarchicalTransactionState transactionState)
    {

        // An empty LDS name is refused as well, since it is prefixed onto names.
        if ((ldsName == null) || ldsName.isEmpty() || (transactionState == null))
        {

            throw new IllegalArgumentException("\"ldsName\" or \"transactionState\" must not be null or empty.");
        }

        this.ldsName = ldsName;
        this.rootTransState = transactionState;
    }

    @Override
    public HierarchicalTransactionState getTransactionState()
    {
        return this.rootTransState;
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

            // Drops the parameter name and prefixes the LDS name to the next part. With LDS "L",
            // {"p", "G", "x"} becomes {"L.G", "x"}, and {"p", "x"} becomes {"L.x"}, so a direct
            // target carries the prefix too. A single part is returned without a prefix.
            if (name.length > 1)
            {
                String[] newName = Arrays.copyOfRange(name, 1, name.length);
                newName[0] = this.ldsName + '.' + newName[0];
                return newName;
            }
            else
            {

                return name;
            }
        }
    }
}
