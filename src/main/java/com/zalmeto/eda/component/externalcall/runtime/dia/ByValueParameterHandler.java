/*
 * Serves parameters passed by value, which are named by a single part, from a map of ISMValues
 * plus a map of array sizes. Reads are converted once and cached under a name-and-index key in an
 * in-memory map. Writes go only into that map, so they shadow the original values for later reads
 * but never change the source maps.
 */
package com.zalmeto.eda.component.externalcall.runtime.dia;

import com.zalmeto.eda.component.externalcall.runtime.interfaces.DataInterfaceAccessException;
import com.zalmeto.eda.framework.runtime.common.exceptions.StratmanException;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ISMValueArray;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameter handler to deal with "by value" parameters.
 */
class ByValueParameterHandler extends AbstractParameterHandler
{

    private final Map<String, ISMValue> fParamNameSMValueMap;
    private final Map<String, Integer> fParamNameArraySizeMap;
    /**
     * Cache and write buffer keyed as built by resolveName; it starts empty for each handler.
     */
    private final Map<String, Object> inMemoryParamNameValueMap;

    ByValueParameterHandler(
        final Map<String, ISMValue> byValueParamMap,
        final Map<String, Integer> byValueParamArraySizeMap)
    {

        this.fParamNameSMValueMap = byValueParamMap;
        this.fParamNameArraySizeMap = byValueParamArraySizeMap;
        this.inMemoryParamNameValueMap = new HashMap<String, Object>();
    }

    @Override
    public <T> T getValue(final String[] name, final int arrayIndex, final Class<T> type)
        throws DataInterfaceAccessException
    {

        try
        {
            final String key = this.resolveName(name[0], arrayIndex);

            Object value = this.inMemoryParamNameValueMap.get(key);
            // A cached or previously set value is returned without conversion; only a miss reads
            // the source map.
            if (value == null)
            {
                final ISMValue smValue = this.fParamNameSMValueMap.get(name[0]); // Get the root parameter
                if (smValue instanceof ISMValueArray)
                {
                    final ISMValueArray arrayValue = (ISMValueArray)smValue;

                    // Array indexes are 1-based here: index 3 reads list element 2 and is cached
                    // under "name[3]".
                    value = this.getValueByType((ISMValue)arrayValue.getValues().get(arrayIndex - 1), type);
                }
                else
                {
                    value = this.getValueByType(smValue, type);
                }

                this.inMemoryParamNameValueMap.put(key, value);
            }

            return type.cast(value);
        }
        catch (final Exception e)
        {
            throw new DataInterfaceAccessException("DIA0003", name, new StratmanException("", e));
        }
    }

    @Override
    public void setValue(final String[] name, final int arrayIndex, final Object value) throws DataInterfaceAccessException
    {
        // No type check or conversion happens on write. A later getValue casts the stored object
        // to the requested type and reports DIA0003 if the cast fails.
        final String key = this.resolveName(name[0], arrayIndex);

        this.inMemoryParamNameValueMap.put(key, value);
    }

    @Override
    public int getSize(final String[] name) throws DataInterfaceAccessException
    {
        // Sizes come only from the map supplied at construction; setValue does not change them.
        return this.fParamNameArraySizeMap.get(name[0]);
    }

    private String resolveName(final String name, final int arrayIndex)
    {

        // Index 0 keeps the bare name; for example ("rate", 2) becomes "rate[2]".
        return arrayIndex == 0 ? name : name + '[' + arrayIndex + ']';
    }
}
