/*
 * Drives FileCompressionFactory through its Builder, which takes the file path, operation, temp
 * prefix, temp dir and result key. newInstance gives a Compression, and execution runs it against
 * a message. The first test checks two refusal codes through assertRefused: one raised when the
 * built Compression runs, the other while it is being built. The second test gunzips a file that
 * lacks a .gz name and checks where the output lands.
 */
package com.zalmeto.eda.enterprise.compression.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.DefaultMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.zip.GZIPOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Refusals of the compression unit: gunzipping a file that is no GZIP (09031) and a temp prefix that is no plain
 * file name (09038).
 */
public class FileCompressionFactoryTest {

    @Rule
    public TemporaryFolder work = new TemporaryFolder();

    @Test
    public void refusesNonGzipInputAndPathsAsTempPrefix() throws Exception {
        File plain = work.newFile("plain.txt");
        Files.write(plain.toPath(), "not gzip".getBytes());
        Compression gunzip = new FileCompressionFactory.Builder().filepath(plain.getAbsolutePath()).operation("3")
                .tempPrefix("cx_").tempDir(work.getRoot().getAbsolutePath()).build().newInstance();
        // The file exists but holds plain text, so the refusal comes from reading it as GZIP, not
        // from the path.
        assertRefused("09031", () -> gunzip.execution(new DefaultMessage()));

        // No file path is set; the "../" in the prefix alone brings the refusal.
        assertRefused("09038", () -> new FileCompressionFactory.Builder().tempPrefix("../cx_").operation("2").build().newInstance());
    }

    @Test
    public void gunzipsANameWithoutTheZipExtensionBesideTheInput() throws Exception {
        File gz = work.newFile("data.bin");
        try (OutputStream out = new GZIPOutputStream(new FileOutputStream(gz))) {
            out.write("abc".getBytes());
        }
        DefaultMessage message = new DefaultMessage();
        // No temp dir is given, and the path stored under "out" is checked to lie in the input's
        // own folder.
        new FileCompressionFactory.Builder().filepath(gz.getAbsolutePath()).operation("3").resultKey("out")
                .build().newInstance().execution(message);
        File result = new File((String) message.get("out"));
        // Canonical files are compared because the temporary folder's path may pass through a
        // symbolic link.
        assertEquals(work.getRoot().getCanonicalFile(), result.getParentFile().getCanonicalFile());
        assertEquals("abc", new String(Files.readAllBytes(result.toPath())));
    }

    /**
     * Lets the lambdas throw the checked CoreBusinessException, which Runnable would not allow.
     */
    private interface Step {
        void run() throws CoreBusinessException;
    }

    /**
     * Passes only when step throws a CoreBusinessException carrying that code. A normal return
     * fails with the expected code in the message, and any other exception propagates.
     */
    private static void assertRefused(String code, Step step) {
        try {
            step.run();
            fail("expected " + code);
        } catch (CoreBusinessException e) {
            assertEquals(code, e.getErrorCode().getCode());
        }
    }
}
