/*
 * Builds a hierarchical data universe under APP with a numeric, a string and a three-element
 * numeric array characteristic. MappingHelper derives name mappings from it, and a
 * HierarchicalWorkingStorage is built for the same characteristics. PdsHelper then writes values
 * from a nested map keyed by root name and also through a single indexed full name. It reads
 * everything back as a flat map keyed by full names such as APP.SCORES[2].
 */
package com.zalmeto.eda.runtime.common.da.helper;

import static org.junit.Assert.assertEquals;

import com.zalmeto.eda.component.logicaldatamodel.runtime.HierarchicalDataUniverse;
import com.zalmeto.eda.component.pdm.threads.HierarchicalWorkingStorage;
import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * 093 mappings of a hierarchical data universe, and PdsHelper writing and reading values of a
 * hierarchical physical data source by their full names.
 */
public class PdsHelperTest {

    @Test
    @SuppressWarnings("unchecked")
    public void setsAndReadsValuesThroughTheMappings() throws Exception {
        // The extra 3 in addArrayChar is the array size that the mapping assertion below reads
        // back.
        HierarchicalDataUniverse universe = HduBuilder.newHduBuilder(0, 0)
                .addAtomicChar("APP.IN", 0, 0, DataType.NUMERIC, 5, 2)
                .addAtomicChar("APP.NAME", 0, 1, DataType.STRING, 20, 0)
                .addArrayChar("APP.SCORES", 0, 2, 3, DataType.NUMERIC, 5, 0)
                .build();
        MappingHelper mappings = new MappingHelper(universe);
        IRuntimeCharacteristic[] characteristics = new IRuntimeCharacteristic[] {
            universe.getCharacteristic("APP.IN"), universe.getCharacteristic("APP.NAME"),
            universe.getCharacteristic("APP.SCORES")};
        // The storage gets the characteristics in universe order, with 3 in the slot of SCORES and
        // 0 for the two atomic ones. The last two arguments are empty.
        HierarchicalWorkingStorage pds = new HierarchicalWorkingStorage("APP", new int[] {0, 0, 3}, characteristics,
                new int[0], new List[0]);

        assertEquals(3, mappings.getMappingEntryMap().get("APP.SCORES").getArraySize().intValue());

        // a hierarchical map of values under the root name
        Map<String, Object> app = new HashMap<>();
        // The nested map is keyed first by the root name and then by the short name; setValues
        // resolves IN and NAME under APP to APP.IN and APP.NAME.
        app.put("IN", new java.math.BigDecimal("12.5"));
        app.put("NAME", "Smith");
        Map<String, Object> values = new HashMap<>();
        values.put("APP", app);
        PdsHelper.setValues(values, pds, mappings.getMappingEntryMap(), mappings.getGroupMappingEntryMap());
        // The value is given as the text 7 yet reads back as a Number, so setValue converts it to
        // the numeric type of the characteristic.
        PdsHelper.setValue("APP.SCORES[2]", "7", pds, mappings.getMappingEntryMap(),
                mappings.getGroupMappingEntryMap(), null);

        Map<String, Object> read = PdsHelper.getValueMap(pds, mappings.getMappingEntryMap(),
                mappings.getGroupMappingEntryMap());
        // Array elements come back under their indexed full name. The string is trimmed before
        // comparing, so trailing spaces do not matter.
        assertEquals(12.5, ((Number) read.get("APP.IN")).doubleValue(), 0.0);
        assertEquals("Smith", String.valueOf(read.get("APP.NAME")).trim());
        assertEquals(7.0, ((Number) read.get("APP.SCORES[2]")).doubleValue(), 0.0);
    }
}
