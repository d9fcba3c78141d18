/*
 * Checks the two ways a dump is produced. A call with a bad signature must leave exactly one new
 * dump archive under target, holding three XML entries in a fixed order. DumpStrategy must print a
 * strategy's data universe and data sources to standard output, which the test captures and then
 * restores.
 */
package com.zalmeto.eda.component.decisionagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalmeto.eda.decisionagent.interfaces.os390.BatchJSEMObjectInterface;
import com.zalmeto.stratman.datasources.runtime.IData;
import com.zalmeto.stratman.datasources.runtime.SimpleIData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Test;

/**
 * A failed call leaves a dump (error, JVM and agent information); DumpStrategy prints a
 * strategy's data universe and data sources.
 */
public class DumpTest {

    /**
     * Names of the dump archives now in target. File.list gives null when the directory is absent,
     * and that becomes an empty set.
     */
    private static Set<String> dumps() {
        String[] names = new File("target").list((dir, name) -> name.startsWith("da-dump-") && name.endsWith(".zip"));
        return new HashSet<>(Arrays.asList(names == null ? new String[0] : names));
    }

    @Test
    public void failedCallWritesADump() throws Exception {
        TestStrategies.write(TestStrategies.multiplying("DUMPSTRA", 1, 2, null), TestStrategies.classPathRoot());
        // Snapshot taken before the call, so dumps left by earlier runs are subtracted below and
        // only the new one remains.
        Set<String> before = dumps();
        IData control = new SimpleIData("OCONTROL");
        control.setValue("ALIAS", "DUMPSTRA");
        control.setValue("SIGNATURE", "BADSIGNA");

        // Code 7 is the one ObjectInterfaceTest also gets for a wrong signature.
        assertEquals(7, BatchJSEMObjectInterface.instance().execute(new IData[] {control}, 0, ""));

        Set<String> added = dumps();
        added.removeAll(before);
        assertEquals(1, added.size());
        List<String> entries = new ArrayList<>();
        try (ZipFile zip = new ZipFile(new File("target", added.iterator().next()))) {
            for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
                entries.add(entry.getName());
            }
        }
        // The entry order is checked as well as the names.
        assertEquals(Arrays.asList("error-dump.xml", "jvm-dump.xml", "da-dump.xml"), entries);
    }

    @Test
    public void dumpStrategyPrintsDataUniverseAndDataSources() throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // An autoflushing UTF-8 stream. The finally block puts the real System.out back even if
        // dump throws, so later tests still print to the console.
        System.setOut(new PrintStream(buffer, true, "UTF-8"));
        try {
            DumpStrategy.dump(TestStrategies.multiplying("PRINTED", 1, 2, null));
        } finally {
            System.setOut(out);
        }
        String text = buffer.toString("UTF-8");
        assertTrue(text, text.startsWith("Data universe:"));
        assertTrue(text, text.contains("APP.IN") && text.contains("APP.OUT") && text.contains("OCONTROL.ALIAS"));
        assertTrue(text, text.contains("Java data sources:"));
    }
}
