/*
 * Builds an enrichment data source template from a two-characteristic universe, sets its name
 * value to Smith and stores it in the clone service, then overwrites the original with Jones. Two
 * fetches must yield different objects that still read Smith and keep the template's name. This
 * shows storeTemplate keeps its own snapshot rather than the caller's object, and getTemplate
 * returns a new copy on each call.
 */
package com.zalmeto.eda.ea.api.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.zalmeto.eda.component.logicaldatamodel.runtime.HierarchicalDataUniverse;
import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.eda.runtime.common.da.helper.HduBuilder;
import com.zalmeto.eda.runtime.common.da.helper.MappingHelper;
import com.zalmeto.eda.runtime.common.da.helper.PdsHelper;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;

/**
 * The clone service keeps a Kryo copy of a data source template built from a data universe and hands
 * out fresh copies, unchanged by later writes to the original.
 */
public class DefaultEnrichmentDataSourceCloneServiceTest {

    @Test
    public void storesAndHandsOutIndependentCopies() throws Exception {
        HierarchicalDataUniverse universe = HduBuilder.newHduBuilder(0, 0)
                .addAtomicChar("APP.IN", 0, 0, DataType.NUMERIC, 5, 2)
                .addAtomicChar("APP.NAME", 0, 1, DataType.STRING, 20, 0)
                .build();
        MappingHelper mappings = new MappingHelper(universe);
        // The physical data source built for index 0 with an empty map serves as the template
        // object.
        EnrichmentDataSource template = new EnrichmentDataSourceBuilder(universe).build(0)
                .getPhysicalDataSource(Collections.emptyMap());
        PdsHelper.setValue("APP.NAME", "Smith", template, mappings.getMappingEntryMap(),
                mappings.getGroupMappingEntryMap(), null);

        DefaultEnrichmentDataSourceCloneService service = new DefaultEnrichmentDataSourceCloneService();
        service.storeTemplate("bureau", template);
        // Written after storeTemplate; had the service kept the original object, the read below
        // would give Jones.
        PdsHelper.setValue("APP.NAME", "Jones", template, mappings.getMappingEntryMap(),
                mappings.getGroupMappingEntryMap(), null);

        assertTrue(service.hasTemplate("bureau"));
        EnrichmentDataSource first = service.getTemplate("bureau");
        EnrichmentDataSource second = service.getTemplate("bureau");
        assertNotSame(first, second);
        Map<String, Object> values = PdsHelper.getValueMap(first, mappings.getMappingEntryMap(),
                mappings.getGroupMappingEntryMap());
        // Trimmed because the string value may carry padding to its declared length.
        assertEquals("Smith", String.valueOf(values.get("APP.NAME")).trim());
        assertEquals(first.getName(), template.getName());
    }
}
