/*
 * Strategy for what a value map receives when a characteristic has no value; it is called with
 * that map and the characteristic's full name as key. Three shared instances cover leaving the key
 * absent, storing an empty string and storing an explicit null. Each instance's toString returns
 * the interface name followed by the constant's name.
 */
package com.zalmeto.eda.runtime.common.da.helper;

import aQute.bnd.annotation.ProviderType;

import java.util.Map;

@ProviderType
public interface NoValueHandler
{
    /**
     * Leaves the map untouched, so a missing value shows only as an absent key, and any earlier
     * value under that key stays.
     */
    public static final NoValueHandler DO_NOTHING = new NoValueHandler()
    {
        @Override
        public void handle(Map<String, Object> fullCharacteristicName2Value, String fullCharacteristicName)
        {
            // do nothing
        }

        @Override
        public String toString()
        {
            return NoValueHandler.class.getName() + ".DO_NOTHING";
        }
    };

    public static final NoValueHandler PUT_EMPTY_STRING = new NoValueHandler()
    {
        @Override
        public void handle(Map<String, Object> fullCharacteristicName2Value, String fullCharacteristicName)
        {
            fullCharacteristicName2Value.put(fullCharacteristicName, "");
        }

        @Override
        public String toString()
        {
            return NoValueHandler.class.getName() + ".PUT_EMPTY_STRING";
        }
    };

    /**
     * Stores null under the key, so containsKey is true while get returns null, unlike DO_NOTHING;
     * the map must accept null values.
     */
    public static final NoValueHandler PUT_NULL_VALUE = new NoValueHandler()
    {
        @Override
        public void handle(Map<String, Object> fullCharacteristicName2Value, String fullCharacteristicName)
        {
            fullCharacteristicName2Value.put(fullCharacteristicName, null);
        }

        @Override
        public String toString()
        {
            return NoValueHandler.class.getName() + ".PUT_NULL_VALUE";
        }
    };

    /**
     * The caller passes its own map, which is changed in place; an implementation may add, replace
     * or skip the entry for the given key.
     */
    public void handle(Map<String, Object> fullCharacteristicName2Value, String fullCharacteristicName);
}
