package com.zalmeto.eda.ea.api.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalmeto.eda.framework.tester.batch.business.interfaces.TestConfiguration;

import java.io.File;

import org.junit.Test;

/**
 * With no strategy selected the creator makes a fresh directory under the system temp directory and
 * records it in the test configuration.
 */
public class EnrichmentTmpDirCreatorTest {

    @Test
    public void createsAndRecordsAFreshTempDir() throws Exception {
        TestConfiguration config = new TestConfiguration();
        String path = new EnrichmentTmpDirCreator().createEATmpDir(config);
        File dir = new File(path);
        try {
            assertTrue(dir.isDirectory());
            assertEquals(new File(System.getProperty("java.io.tmpdir")).getCanonicalFile(),
                    dir.getParentFile().getCanonicalFile());
            assertEquals(dir, config.getEaTmpDir());
        } finally {
            assertTrue(EnrichmentTmpDirCreator.deleteEATmpDir(dir));
        }
    }
}
