/*
 * Checks that a test configuration records characteristics only for external data sources added
 * beforehand, and the description of one null handling type.
 */
package com.zalmeto.eda.framework.tester.batch.business.interfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/**
 * The external data sources of a test configuration, with their characteristics.
 */
public class TestConfigurationJobTest {

    @Test
    public void externalDataSourcesWithCharacteristics() {
        TestConfiguration config = new TestConfiguration();
        // No source `pack1` exists yet, so the characteristic is ignored and no source appears.
        config.addExternalDataSourceCharacteristic("pack1", "ignored");
        assertTrue(config.getExternalDataSources().isEmpty());

        config.addExternalDataSource("pack1");
        config.addExternalDataSourceCharacteristic("pack1", "Customer.Name");
        // `pack2` was never added, so its characteristic is dropped and its list stays empty.
        config.addExternalDataSourceCharacteristic("pack2", "dropped");
        assertEquals(Collections.singletonList("pack1"), Arrays.asList(config.getExternalDataSources().toArray()));
        assertEquals(Collections.singletonList("Customer.Name"),
            Arrays.asList(config.getExternalDataSourceCharacteristics("pack1").toArray()));
        assertTrue(config.getExternalDataSourceCharacteristics("pack2").isEmpty());
        assertEquals("Use the default value for a null value", NullHandlingType.USE_DEFAULT_VALUES.getDescription());
    }
}
