/*
 * Exposes the characteristic-name and group-name mapping tables held inside a Mappings object.
 * Only a DefaultMappings carries these tables; for any other implementation, each getter returns a
 * new empty HashMap.
 */
package com.zalmeto.eda.runtime.common.da.helper;

import aQute.bnd.annotation.ProviderType;

import java.util.HashMap;
import java.util.Map;

@ProviderType
public class MappingsAccessor
{
    private Mappings mappings;

    public MappingsAccessor(Mappings mappings)
    {
        this.mappings = mappings;
    }

    /**
     * Returns the DefaultMappings field itself, so writes to the result change that mapping. The
     * fallback is a fresh map on each call, so writes to it are lost.
     */
    public Map<String, MappingEntry> getMappingEntries()
    {
        if (mappings instanceof DefaultMappings)
        {
            return ((DefaultMappings)mappings).fullCharacteristicName2MappingEntry;
        } else
        {
            return new HashMap<String, MappingEntry>();
        }
    }

    public Map<String, GroupMappingEntry> getGroupMappingEntries()
    {
    	if (mappings instanceof DefaultMappings)
        {
            return ((DefaultMappings)mappings).fullGroupName2GroupMappingEntry;
        } else
        {
            return new HashMap<String, GroupMappingEntry>();
        }
    }
}
