/*
 * Runs two Camel file routes that share one registry. The first picks up .txt files from "in" and
 * hands them to the "gzip" processor, which writes into "gz". The second picks up .gz files from
 * "gz" and hands them to "gunzip", which writes into "back". The test drops one text file, polls
 * "back" and compares the bytes. The round trip only completes if the gzip output name ends in
 * .gz, so that the second include filter matches it.
 */
package com.zalmeto.eda.enterprise.compression.camel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.camel.CamelContext;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.impl.DefaultCamelContext;
import org.apache.camel.impl.SimpleRegistry;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The example's two file routes: a dropped file is gzipped into one folder, a dropped .gz file is gunzipped into another.
 */
public class CompressionProcessorTest {

    @Rule
    public TemporaryFolder work = new TemporaryFolder();

    @Test
    public void gzipsAFileAndGunzipsItBack() throws Exception {
        File in = work.newFolder("in");
        File gz = work.newFolder("gz");
        File back = work.newFolder("back");

        SimpleRegistry registry = new SimpleRegistry();
        // Operation "2" is registered as gzip and "3" as gunzip; each processor's temp dir is the
        // folder the next stage reads.
        registry.put("gzip", processor("2", gz, ".txt"));
        registry.put("gunzip", processor("3", back, ".txt"));
        CamelContext camel = new DefaultCamelContext(registry);
        camel.addRoutes(new RouteBuilder() {
            @Override
            public void configure() {
                from(uri(in) + "&include=.*\\.txt").process("gzip");
                // readLock=changed with a 100 ms check makes the consumer wait until the .gz file
                // stops changing, so gunzip does not read an archive still being written.
                from(uri(gz) + "&include=.*\\.gz&readLock=changed&readLockCheckInterval=100").process("gunzip");
            }
        });
        byte[] text = "line one\nline two\n".getBytes(StandardCharsets.US_ASCII);
        camel.start();
        try {
            // The file is written after start; with initialDelay=0 the route picks it up on its
            // first polls.
            Files.write(new File(in, "data.txt").toPath(), text);
            File restored = waitForFile(back);
            assertNotNull("no file came back", restored);
            assertArrayEquals(text, Files.readAllBytes(restored.toPath()));
        } finally {
            camel.stop();
        }
    }

    private static CompressionProcessor processor(String operation, File tempDir, String suffix) {
        CompressionProcessor p = new CompressionProcessor();
        p.setOperation(operation);
        p.setTempDir(tempDir.getAbsolutePath());
        p.setTempPrefix("cx_");
        p.setSuffix(suffix);
        p.setFilepathKey("filepath");
        return p;
    }

    private static String uri(File dir) {
        // initialDelay=0 and delay=50 make each consumer poll at once and then every 50 ms.
        return "file:" + dir.getAbsolutePath() + "?initialDelay=0&delay=50";
    }

    /**
     * Polls up to 200 times, 50 ms apart (about 10 s), and takes the first non-empty file; a
     * zero-length file may still be open for writing. On timeout it returns null, which the caller
     * reports through assertNotNull.
     */
    private static File waitForFile(File dir) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            File[] files = dir.listFiles(File::isFile);
            if (files != null && files.length > 0 && files[0].length() > 0) {
                return files[0];
            }
            Thread.sleep(50);
        }
        return null;
    }
}
