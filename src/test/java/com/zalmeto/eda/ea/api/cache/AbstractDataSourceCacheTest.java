/*
 * Checks the staging rules of AbstractDataSourceCache through a subclass backed by a plain map. A
 * put before init is refused, and puts after init stay out of the backing map until
 * commitStagingCache moves them in. One staged entry is an object data source, which the commit
 * must turn into a map keyed by full characteristic names. The subclass can fail one key's write
 * once, so the test can show that a failed commit keeps the staging area, a retry writes
 * everything, and a later commit for the same call id is refused.
 */
package com.zalmeto.eda.ea.api.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalmeto.eda.component.logicaldatamodel.runtime.HierarchicalDataUniverse;
import com.zalmeto.eda.component.pdm.threads.AbstractObjectDataSource;
import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.runtime.common.da.helper.HduBuilder;
import com.zalmeto.eda.runtime.common.da.helper.MappingHelper;
import com.zalmeto.stratman.datasources.runtime.IData;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

/**
 * Values staged per enrichment call reach the cache only on commit; a staged data source is flattened
 * through 093 PdsHelper into a value map by full names. A failed write keeps the staging area for another commit.
 */
public class AbstractDataSourceCacheTest {

    /** Cache writing into a map; keys named in {@link #failing} fail once. */
    private static class MapCache extends AbstractDataSourceCache {
        /**
         * Takes the place of the external cache; the assertions read it directly to see exactly
         * what a commit wrote.
         */
        final Map<String, Object> store = new HashMap<>();
        /**
         * Keys armed to fail; remove both tests membership and disarms the key, so each armed key
         * fails at most one write.
         */
        final Set<String> failing = new HashSet<>();

        @Override
        protected void storeToCache(String key, Object value) throws DataSourceCacheException {
            if (failing.remove(key)) {
                throw new DataSourceCacheException("down");
            }
            store.put(key, value);
        }

        @Override
        public Object get(String key) { return store.get(key); }

        @Override
        public void remove(String key) { store.remove(key); }

        @Override
        public void removeAll() { store.clear(); }
    }

    /**
     * Minimal concrete data source for layout APP whose names IN and NAME pair by position with
     * the two characteristics given; the empty array gives it no child data sources.
     */
    private static class ObjectDs extends AbstractObjectDataSource {
        ObjectDs(IRuntimeCharacteristic[] characteristics, IData data) {
            super("APP", new String[] {"IN", "NAME"}, characteristics, data, new AbstractObjectDataSource[0][]);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void commitFlattensStagedDataSourcesAndKeepsStagingOnFailure() throws Exception {
        // Two atomic characteristics under APP, a numeric one with sizes 5 and 2 and a 20-long
        // string; the mapping helper built from this universe supplies the maps that let the cache
        // flatten the data source.
        HierarchicalDataUniverse universe = HduBuilder.newHduBuilder(0, 0)
                .addAtomicChar("APP.IN", 0, 0, DataType.NUMERIC, 5, 2)
                .addAtomicChar("APP.NAME", 0, 1, DataType.STRING, 20, 0)
                .build();
        MappingHelper mappings = new MappingHelper(universe);
        // This map backs the IData the data source reads, so the flattened values expected later
        // are 12.5 and Smith.
        final Map<String, Object> values = new HashMap<>();
        values.put("IN", new BigDecimal("12.5"));
        values.put("NAME", "Smith");
        IData data = new IData() {
            public Object getValue(String name) { return values.get(name); }
            public void setValue(String name, Object value) { values.put(name, value); }
            public String getLayout() { return "APP"; }
        };
        ObjectDs pds = new ObjectDs(new IRuntimeCharacteristic[] {universe.getCharacteristic("APP.IN"),
            universe.getCharacteristic("APP.NAME")}, data);

        MapCache cache = new MapCache();
        try {
            cache.put("call-1", "k", "v");
            fail("put before init");
        } catch (DataSourceCacheException expected) {
            // init has never been invoked
        }
        // Opens staging for call-1; every later put and commit uses the same call id.
        cache.init("call-1");
        cache.put("call-1", "plain", "text");
        // The five-argument put takes the mapping maps so the data source can be flattened at
        // commit time.
        cache.put("call-1", "bureau", pds, mappings.getMappingEntryMap(), mappings.getGroupMappingEntryMap());
        // Staged values must not touch the store before a commit.
        assertTrue(cache.store.isEmpty());

        // Arming plain makes the first commit throw; the retry below must still write both
        // entries, which proves the staging survived the failure.
        cache.failing.add("plain");
        try {
            cache.commitStagingCache("call-1");
            fail("a failed write must be reported");
        } catch (DataSourceCacheException expected) {
            // staging kept
        }
        cache.commitStagingCache("call-1");

        assertEquals("text", cache.get("plain"));
        Map<String, Object> flat = (Map<String, Object>) cache.get("bureau");
        // Compared through Number with zero delta so any numeric type holding 12.5 passes.
        assertEquals(12.5, ((Number) flat.get("APP.IN")).doubleValue(), 0.0);
        // Trimmed so padding to the declared string length does not matter.
        assertEquals("Smith", String.valueOf(flat.get("APP.NAME")).trim());
        try {
            cache.commitStagingCache("call-1");
            fail("staging is gone after a successful commit");
        } catch (DataSourceCacheException expected) {
            // cleared
        }
    }
}
