/*
 * Visitor that writes values from a caller's map into a hierarchical physical data source,
 * resizing dynamic arrays from a second map before the walker iterates them. For each
 * characteristic it looks up the walker's indexed full name, converts a non-null value with
 * PdsHelper.getSMValue and stores it. A missing or null value is written as null. Array callbacks
 * with size -1 set the new length from sizeMap and then return false, so the walker reads that
 * length back and visits each element.
 */
package com.zalmeto.eda.runtime.common.da.helper.walker;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.pdm.threads.IHierarchicalPhysicalDataSource;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ISMValueFactory;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.pdm.ValueIOException;
import com.zalmeto.eda.runtime.common.da.helper.PdsHelper;

import java.util.Map;

@ProviderType
public class CharacteristicValueSetter implements HierarchicalPdsWalkerVisitor
{
    private Map<String, Object> valueMap;
    /**
     * Keys are the map keys the walker passes to array callbacks, which carry parent indexes but
     * no element index, e.g. R.items or R.G[2].items; only arrays declared with size -1 are looked
     * up.
     */
    private Map<String, Integer> sizeMap; // key: dynamic array name, value: size
    private ISMValueFactory factory;

    public CharacteristicValueSetter(Map<String, Object> valueMap, Map<String, Integer> sizeMap)
    {
        this.valueMap = valueMap;
        this.sizeMap = sizeMap;
        // One factory is fetched here and reused for every conversion and write.
        factory = SMValueFactory.getFactory();
    }

    @Override
    public boolean onVisitCharacteristic(String mapKey, String characteristicName, String parentName, IHierarchicalPhysicalDataSource pds, int characteristicIndex, int arrayIndex, String dataType)
            throws HierarchicalPdsWalkerException
    {
        try
        {
            ISMValue smValue = null;
            Object value = valueMap.get(mapKey);
            // An absent key and an explicit null both leave smValue null, so the slot is written
            // as null rather than skipped.
            if (value != null)
            {
                smValue = PdsHelper.getSMValue(value, dataType, factory);
            }

            pds.setValue(characteristicIndex, arrayIndex, smValue, factory);
            return true;
        } catch (ValueIOException e)
        {
            throw new HierarchicalPdsWalkerException(String.format("Unable to set value of characteristic: %s, datatype: %s", mapKey, dataType), e);
        } catch (ValueException e)
        {
            throw new HierarchicalPdsWalkerException(String.format("Unable to convert SMValue from value: %s, datatype: %s", mapKey, dataType), e);
        }
    }

    @Override
    public boolean onVisitArrayCharacteristic(String mapKey, String characteristicName, String parentName, IHierarchicalPhysicalDataSource pds, int characteristicIndex, int arraySize,
            String dataType) throws HierarchicalPdsWalkerException
    {
        // Fixed-size arrays (size > 0) keep their length; only dynamic ones are resized. The size
        // must be set before returning false, because the walker then calls getArraySize and loops
        // that many times; e.g. a sizeMap value of 3 yields writes for items[1] to items[3].
        if (arraySize == -1)
        {
            Integer newSize = sizeMap.get(mapKey);
            // A missing size stops the whole walk; no default length is assumed.
            if (newSize == null)
            {
            	throw new HierarchicalPdsWalkerException("New size is not available for dynamic array characteristic: " + mapKey);
            }

            pds.setArraySize(characteristicIndex, newSize);
        }

        return false; // walker will walk through PDS
    }

    @Override
    public boolean onVisitGroup(String mapKey, String groupName, String parentName, IHierarchicalPhysicalDataSource pds, int groupIndex, int arrayIndex) throws HierarchicalPdsWalkerException
    {
        return false; // walker will walk through PDS
    }

    @Override
    public boolean onVisitArrayGroup(String mapKey, String groupName, String parentName, IHierarchicalPhysicalDataSource pds, int groupIndex, int arraySize) throws HierarchicalPdsWalkerException
    {
        // Same rule as for characteristic arrays, applied through setChildArraySize, so the walker
        // then descends into that many child sources.
        if (arraySize == -1)
        {
            Integer newSize = sizeMap.get(mapKey);
            if (newSize == null)
            {
            	throw new HierarchicalPdsWalkerException("New size is not available for dynamic array group: " + mapKey);
            }

            pds.setChildArraySize(groupIndex, newSize);
        }

        return false; // walker will walk through PDS
    }
}
