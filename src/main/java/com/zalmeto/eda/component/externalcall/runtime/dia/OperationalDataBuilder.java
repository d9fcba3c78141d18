package com.zalmeto.eda.component.externalcall.runtime.dia;

import com.zalmeto.eda.component.decisionagent.runtime.HierarchicalTransactionState;
import com.zalmeto.eda.component.externalcall.runtime.interfaces.DataInterfaceAccessException;
import com.zalmeto.eda.component.externalcall.runtime.interfaces.ITransactionStateHelper;
import com.zalmeto.eda.component.logicaldatamodel.runtime.HierarchicalDataUniverse;
import com.zalmeto.eda.da.common.util.CharacteristicFullnameUtilities;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IHierarchicalDataUniverse;
import com.zalmeto.eda.framework.runtime.pdm.ValueIOException;

/**
 * Builder class to calculate the operational transaction state.
 */
class OperationalDataBuilder
{

    /**
     * Overwritten by every build. The getters return the latest results only.
     */
    private HierarchicalTransactionState operationalTransactionState;
    private String targetCharcName;

    /**
     * Build the operational transaction state.
     * 
     * @param transactionStateHelper The transaction state helper
     * @param name The name of the characteristic
     * @throws ValueIOException Thrown if an error occurs while looking up a child transaction state
     * @throws DataInterfaceAccessException Thrown if no transaction state matches the name
     */
    void build(final ITransactionStateHelper transactionStateHelper, final String[] name) throws ValueIOException,
    DataInterfaceAccessException
    {

        // The helper drops the parameter part; the root helper also prefixes the LDS name.
        final String[] processedName = transactionStateHelper.processName(name);

        // Both branches pick the last element, so the target is always the final processed part.
        // For example {"G[2]", "x"} gives "x".
        this.targetCharcName = processedName[processedName.length == 1 ? 0 : processedName.length - 1];

        // find transaction state to read value from
        this.operationalTransactionState = this.findTransactionState(transactionStateHelper.getTransactionState(), processedName);
        // Null means some intermediate part matched no child group.
        if (this.operationalTransactionState == null)
        {

            throw new DataInterfaceAccessException("DIA0001", name);
        }
    }

    /**
     * Get the characteristic name from the most recent build().
     * The same builder object will be reused
     * @return The characteristic name
     */
    String getTargetCharacteristicName()
    {

        return this.targetCharcName;
    }

    /**
     * Get the operational transaction state from the most recent build().
     * The same builder object will be reused
     * @return The operational transaction state
     */
    HierarchicalTransactionState getOperationalTransactionState()
    {

        return this.operationalTransactionState;
    }

    private HierarchicalTransactionState findTransactionState(HierarchicalTransactionState hts, String[] name)
        throws ValueIOException
    {

        // One remaining part is the target itself, so the current state owns it.
        if (name.length == 1)
        {
            return hts;
        }

        String nameForLookup = name[0];
        // A part without an index selects child element 1.
        int arrayInd = 1;
        if (CharacteristicFullnameUtilities.isArrayType(nameForLookup))
        {
            arrayInd = CharacteristicFullnameUtilities.getArrayIndexFromName(name[0]);
            nameForLookup = CharacteristicFullnameUtilities.getNameExcludeIndex(nameForLookup);
        }

        HierarchicalDataUniverse hdu = (HierarchicalDataUniverse)hts.getDataUniverse();

        IHierarchicalDataUniverse[] children = hdu.getChildren();

        // match name with child data universe, then descend into the child transaction state.
        for (IHierarchicalDataUniverse chdu : children)
        {
            int ldsId = chdu.getLdsId();
            int groupId = chdu.getGroupId();

            String groupName = hdu.getCharacteristicLookup().getName(ldsId, groupId);

            // Group names are compared against the part with any index removed.
            if (groupName.equals(nameForLookup))
            {
                String[] nextLevelName = new String[name.length - 1];
                System.arraycopy(name, 1, nextLevelName, 0, nextLevelName.length);

                // Descends one level per matched part, so recursion depth is the number of parts
                // minus one.
                HierarchicalTransactionState chts = hts.getChild(ldsId, groupId, arrayInd);

                return findTransactionState(chts, nextLevelName);
            }
        }

        return null;
    }
}
