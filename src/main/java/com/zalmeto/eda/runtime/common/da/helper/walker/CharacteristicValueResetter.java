package com.zalmeto.eda.runtime.common.da.helper.walker;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.pdm.threads.IHierarchicalPhysicalDataSource;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;
import com.zalmeto.eda.framework.runtime.pdm.ValueIOException;

/**
 * Visitor that clears every characteristic in the PDS. Dynamic arrays are emptied to size 0
 * instead of being cleared element by element.
 */
@ProviderType
public class CharacteristicValueResetter implements HierarchicalPdsWalkerVisitor
{
    @Override
    public boolean onVisitCharacteristic(String mapKey, String characteristicName, String parentName, IHierarchicalPhysicalDataSource pds, int characteristicIndex, int arrayIndex, String dataType)
            throws HierarchicalPdsWalkerException
    {
        try
        {
            // Slots that are already null are skipped, so no write is made for them.
            if (!pds.isNull(characteristicIndex, arrayIndex))
            {
                pds.setValue(characteristicIndex, arrayIndex, null, SMValueFactory.getFactory());
            }
            return true;
        } catch (ValueIOException e)
        {
            throw new HierarchicalPdsWalkerException(String.format("Unable to reset value of characteristic: %s, datatype: %s", mapKey, dataType), e);
        }
    }

    @Override
    public boolean onVisitArrayCharacteristic(String mapKey, String characteristicName, String parentName, IHierarchicalPhysicalDataSource pds, int characteristicIndex, int arraySize,
            String dataType) throws HierarchicalPdsWalkerException
    {
        // -1 marks a dynamic-size array. Size 0 drops all elements, so true stops the walker from
        // iterating. Fixed-size arrays keep their size and each element is set to null.
        if (arraySize == -1)
        {
            pds.setArraySize(characteristicIndex, 0);
            return true; // walker does not need to walk through array to reset values
        }
        return false; // walker walks through array of characteristics to reset values
    }

    @Override
    public boolean onVisitGroup(String mapKey, String groupName, String parentName, IHierarchicalPhysicalDataSource pds, int groupIndex, int arrayIndex)
            throws HierarchicalPdsWalkerException
    {
        return false; // walker recursively walks into child
    }

    @Override
    public boolean onVisitArrayGroup(String mapKey, String groupName, String parentName, IHierarchicalPhysicalDataSource pds, int groupIndex, int arraySize) throws HierarchicalPdsWalkerException
    {
        // Dynamic group arrays are emptied the same way. Fixed-size ones are walked so each
        // child's characteristics are reset.
        if (arraySize == -1)
        {
            pds.setChildArraySize(groupIndex, 0);
            return true; // walker does not need to walk through array of groups to reset values
        }
        return false; // walker walks through array of groups to reset values
    }
}
