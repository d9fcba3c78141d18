/*
 * Visitor that copies characteristic values from a hierarchical physical data source into a
 * caller-supplied map, keyed by the walker's indexed full name. Every group and array callback
 * returns false, so the walker descends into each child and visits each array element; only
 * onVisitCharacteristic does any work. A null slot goes to the NoValueHandler. Otherwise the
 * stored value is read through SMValueFactory and turned into a Java object chosen by the data
 * type string. Read and conversion failures are wrapped in HierarchicalPdsWalkerException,
 * carrying the key and data type.
 */
package com.zalmeto.eda.runtime.common.da.helper.walker;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.pdm.threads.IHierarchicalPhysicalDataSource;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.pdm.ValueIOException;
import com.zalmeto.eda.runtime.common.da.helper.NoValueHandler;

import java.util.Map;

@ProviderType
public class CharacteristicValueExtractor implements HierarchicalPdsWalkerVisitor
{
    /**
     * Filled in place during the walk; the caller keeps the reference and reads the results
     * afterwards.
     */
    private Map<String, Object> valueMap;
    /**
     * Decides what an empty slot leaves in valueMap: an absent key, an empty string or a null,
     * depending on the instance.
     */
    private NoValueHandler noValueHandler;

    public CharacteristicValueExtractor(Map<String, Object> valueMap, NoValueHandler noValueHandler)
    {
        this.valueMap = valueMap;
        this.noValueHandler = noValueHandler;
    }

    @Override
    public boolean onVisitCharacteristic(String mapKey, String characteristicName, String parentName, IHierarchicalPhysicalDataSource pds, int characteristicIndex, int arrayIndex,
            String dataType) throws HierarchicalPdsWalkerException
    {
        try
        {
            // A null slot never reaches getValue; the handler alone decides whether a key appears
            // for it.
            if (pds.isNull(characteristicIndex, arrayIndex))
            {
                noValueHandler.handle(valueMap, mapKey);
            } else
            {
                // If the source returns no object here, getValue yields null and the key is still
                // stored with a null value, bypassing the handler.
                ISMValue smValue = pds.getValue(characteristicIndex, arrayIndex, SMValueFactory.getFactory());
                Object value = getValue(smValue, dataType);
                valueMap.put(mapKey, value);
            }
            // The walker does not use this result for characteristics.
            return true;
        } catch (ValueIOException e)
        {
            throw new HierarchicalPdsWalkerException(String.format("Unable to retrieve value of characteristic: %s, datatype: %s", mapKey, dataType), e);
        } catch (ValueException e)
        {
            throw new HierarchicalPdsWalkerException(String.format("Unable to convert value from SMValue: %s, datatype: %s", mapKey, dataType), e);
        }
    }

    @Override
    public boolean onVisitArrayCharacteristic(String mapKey, String characteristicName, String parentName, IHierarchicalPhysicalDataSource pds, int characteristicIndex, int arraySize,
            String dataType) throws HierarchicalPdsWalkerException
    {
        // Returning false makes the walker read the actual size from the source and call
        // onVisitCharacteristic once per element, with keys such as R.c[1] and R.c[2].
        return false; // walker walks through array of characteristics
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
        return false; // walker walks through array of groups
    }

    /**
     * Exact, case-sensitive match on the type string. String reads getValueAsString, BigDecimal
     * reads getValueAsBigDecimal, Numeric reads getValueAsDouble, Integer reads getValueAsLong,
     * Boolean reads getValueAsBoolean and Date reads getValueAsDate.
     */
    private Object getValue(ISMValue smValue, String dataType) throws ValueException
    {
        Object value;
        // A null value maps to null before the type is checked, so an unknown type passes silently
        // in that case.
        if (smValue == null)
        {
            value = null;
        } else
        {
            if ("String".equals(dataType))
            {
                value = smValue.getValueAsString();
            } else if ("BigDecimal".equals(dataType))
            {
                value = smValue.getValueAsBigDecimal();
            } else if ("Numeric".equals(dataType))
            {
                value = smValue.getValueAsDouble();
            } else if ("Integer".equals(dataType))
            {
                value = smValue.getValueAsLong();
            } else if ("Boolean".equals(dataType))
            {
                value = smValue.getValueAsBoolean();
            } else if ("Date".equals(dataType))
            {
                value = smValue.getValueAsDate();
            } else
            {
                // Any other type string, including null, fails here; onVisitCharacteristic reports
                // it as a conversion error for the key.
                throw new ValueException("Data type is not supported " + dataType);
            }
        }
        return value;
    }
}
