/*
 * These tests write serialised strategies into folders under target/strategy-loading, point
 * DecisionAgentConfig properties at those folders, and load the strategies through an
 * AStrategyLoader that wraps a directory or merging source loader. Each test checks either the
 * edition number or other content of the loaded strategy, or the error code of the JSEMException
 * raised when a load is refused. The path properties are set on the config returned by
 * DecisionAgentConfig.instance() and are not reset here. A path a test does not set keeps whatever
 * value was set before.
 */
package com.zalmeto.eda.component.decisionagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.zalmeto.eda.component.decisionagent.strategyloader.DirectoryBasedStrategyLoader;
import com.zalmeto.eda.component.decisionagent.strategyloader.MergingStrategyLoader;
import com.zalmeto.eda.component.pdm.threads.DataDefinitionContainer;
import com.zalmeto.eda.framework.runtime.common.config.DecisionAgentConfig;
import com.zalmeto.eda.framework.runtime.common.config.MapConfig;
import com.zalmeto.eda.framework.runtime.common.encryption.EncryptionManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.Collections;

import javax.crypto.SecretKey;

import org.junit.Test;

/**
 * Strategies are found by the configured loader, merged from a logical and a physical
 * file, decrypted with their key, and refused unless their deployment status is allowed.
 */
public class StrategyLoadingTest {

    /**
     * The mkdirs result is ignored, so an existing folder is reused and files written by earlier
     * runs stay in it.
     */
    private static File folder(String name) {
        File dir = new File("target/strategy-loading/" + name);
        dir.mkdirs();
        return dir;
    }

    /**
     * With null statuses the config map is empty, so the loader falls back to its own default
     * allowed statuses. Otherwise the single entry allowed.deployment.status.list carries the
     * given text as is, for example "PENDING, SANCTIONED". Each call gets a new StrategyCache, so
     * one load is never served from a cache filled by another loader.
     */
    private static AStrategyLoader loader(String statuses, com.zalmeto.eda.component.decisionagent.strategyloader.IStrategyLoader source) {
        return new AStrategyLoader(new MapConfig(statuses == null ? Collections.<String, String>emptyMap()
                : Collections.singletonMap("allowed.deployment.status.list", statuses)), new StrategyCache(), source);
    }

    @Test
    public void directoryLoaderSearchesTheConfiguredPathsInOrder() throws Exception {
        File first = folder("dir1");
        File second = folder("dir2");
        // The strategy goes only into the second folder, so a successful load shows the loader
        // moved past path1 to path2. Edition 7 identifies this file.
        TestStrategies.write(TestStrategies.multiplying("DIRSTRAT", 7, 2, null), second);
        DecisionAgentConfig.instance().setProperty("DirectoryBasedStrategyLoader.path1", first.getPath());
        DecisionAgentConfig.instance().setProperty("DirectoryBasedStrategyLoader.path2", second.getPath());

        IExecutableStrategy strategy = loader(null, new DirectoryBasedStrategyLoader()).loadExecutableStrategy("DIRSTRAT", true, 0);
        assertEquals(7, strategy.getRuntimeProperties().getEditionNumber());

        try {
            // NOWHERE.ser exists in neither configured folder, so the load has to fail with JS0003
            // rather than return null.
            loader(null, new DirectoryBasedStrategyLoader()).loadExecutableStrategy("NOWHERE", true, 0);
            fail("a strategy in no configured directory must not load");
        } catch (JSEMException e) {
            assertEquals("JS0003", e.getErrorCode());
        }
    }

    @Test
    public void mergingLoaderTakesTheFlowFromTheLogicalAndTheLayoutsFromThePhysicalFile() throws Exception {
        File logicalDir = folder("logical");
        File physicalDir = folder("physical");
        ExecutableStrategy full = TestStrategies.multiplying("MERGED", 4, 2, null);
        // The logical part copies the universe, working storage, properties (edition 4) and flow
        // of the full strategy, but gets an empty DataDefinitionContainer, so it carries no
        // layouts.
        ExecutableStrategy logical = new ExecutableStrategy(full.getDataUniverse(), new DataDefinitionContainer(),
                full.getWorkingStorageDefs(), full.getRuntimeProperties(), full.getBusinessObjective());
        TestStrategies.write(logical, logicalDir);
        // The physical part has edition 1 and factor 9. Seeing edition 4 after the merge therefore
        // shows that the properties came from the logical file. The physical file is named
        // MERGED.p.ser, next to the logical MERGED.ser.
        ExecutableStrategy physical = TestStrategies.multiplying("MERGED", 1, 9, null);
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(physicalDir, "MERGED.p.ser")))) {
            out.writeObject(physical);
        }
        DecisionAgentConfig.instance().setProperty("MergingStrategyLoader.paths.logical", logicalDir.getPath());
        DecisionAgentConfig.instance().setProperty("MergingStrategyLoader.paths.physical", physicalDir.getPath());

        IExecutableStrategy merged = loader(null, new MergingStrategyLoader()).loadExecutableStrategy("MERGED", true, 0);

        assertEquals(4, merged.getRuntimeProperties().getEditionNumber());
        assertEquals("Objective MERGED", merged.getBusinessObjective().toString());
        // The APP layout can only have come from the physical file, because the logical part was
        // given an empty container.
        assertNotNull(merged.getRuntimePDSContainer().getPDS(DataDefinitionContainer.JAVA_DATA_SOURCE_DEFINITION, "APP"));
    }

    @Test
    public void encryptedStrategyIsReadWithItsKey() throws Exception {
        File dir = folder("encrypted");
        // The strategy is first serialised into memory and then encrypted into SECRET.ser, so the
        // file on disk holds only encrypted bytes.
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(plain)) {
            out.writeObject(TestStrategies.multiplying("SECRET", 6, 2, null));
        }
        // The same eight ASCII bytes both generate the encryption key and are written raw to
        // SECRET.key beside the strategy, where the loader reads them back.
        byte[] keyBytes = "8bytekey".getBytes("US-ASCII");
        EncryptionManager encryption = new EncryptionManager();
        SecretKey key = encryption.generateKey(keyBytes);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "SECRET.ser"))) {
            encryption.encrypt(new ByteArrayInputStream(plain.toByteArray()), key, out);
        }
        Files.write(new File(dir, "SECRET.key").toPath(), keyBytes);
        DecisionAgentConfig.instance().setProperty("DirectoryBasedStrategyLoader.path1", dir.getPath());

        // An edition number of 6 can only be read if the loader found SECRET.key and decrypted
        // SECRET.ser with it.
        IExecutableStrategy strategy = loader(null, new DirectoryBasedStrategyLoader()).loadExecutableStrategy("SECRET", true, 0);
        assertEquals(6, strategy.getRuntimeProperties().getEditionNumber());
    }

    @Test
    public void deploymentStatusMustBeAllowed() throws Exception {
        File dir = folder("status");
        // The status is set to 0 before writing. The allowed list below must name this status as
        // PENDING for the load to pass.
        ExecutableStrategy pending = TestStrategies.multiplying("PENDING", 1, 2, null);
        ((RuntimeProperties) pending.getRuntimeProperties()).setStatus(0);
        TestStrategies.write(pending, dir);
        DecisionAgentConfig.instance().setProperty("DirectoryBasedStrategyLoader.path1", dir.getPath());

        try {
            loader(null, new DirectoryBasedStrategyLoader()).loadExecutableStrategy("PENDING", true, 0);
            fail("a pending strategy must be refused by default");
        } catch (JSEMException e) {
            // The default allowed statuses leave this strategy out, so the load is refused with
            // JS0057.
            assertEquals("JS0057", e.getErrorCode());
        }
        // The same file loads once the config lists PENDING among the allowed statuses.
        assertNotNull(loader("PENDING, SANCTIONED", new DirectoryBasedStrategyLoader())
                .loadExecutableStrategy("PENDING", true, 0));
    }
}
