/*
 * Builds one FileCreator per case through creator, which fixes prefix a_, suffix .txt, UTF-8
 * encoding and no delete on exit, and runs createFile, which returns the written file's path.
 * assertRefused checks each refusal by its CoreBusinessException code. The second test checks that
 * a refusal for a missing encoding leaves an existing file's content in place.
 */
package com.zalmeto.eda.enterprise.createfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * FileCreator's rules: the name is prefix + filename + suffix inside the folder, append adds to an existing file,
 * a name that leaves the folder (08003) and a folder that is a file (08001) are refused.
 */
public class FileCreatorTest {

    @Rule
    public TemporaryFolder work = new TemporaryFolder();

    @Test
    public void writesAppendsAndRefusesPathsOutsideItsFolder() throws Exception {
        File folder = work.newFolder("out");
        // Creates out/a_report.txt; the next call appends to it because appendIfFileExist is true.
        String path = creator(folder.getAbsolutePath(), "report", "one\n", true).createFile();
        creator(folder.getAbsolutePath(), "report", "two\n", true).createFile();
        // Compared as a canonical path, because createFile returns the path in that form.
        assertEquals(new File(folder, "a_report.txt").getCanonicalPath(), path);
        assertEquals("one\ntwo\n", new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));

        // "../report" would resolve outside the folder.
        assertRefused("08003", creator(folder.getAbsolutePath(), "../report", "x", false));
        // newFile makes a regular file, so the folder setting points at a file.
        assertRefused("08001", creator(work.newFile("plain").getAbsolutePath(), "report", "x", false));
    }

    @Test
    public void missingEncodingIsRefusedBeforeTheFileIsTruncated() throws Exception {
        File folder = work.newFolder("enc");
        // Writes "kept\n" first, so any truncation would show in the check below.
        creator(folder.getAbsolutePath(), "report", "kept\n", false).createFile();
        FileCreator creator = creator(folder.getAbsolutePath(), "report", "new\n", false);
        creator.setEncoding(null);
        // The content check after this shows that the file was not opened for writing before the
        // refusal.
        assertRefused("08004", creator);
        assertEquals("kept\n", new String(Files.readAllBytes(new File(folder, "a_report.txt").toPath()), StandardCharsets.UTF_8));
    }

    private static FileCreator creator(String folder, String filename, String data, boolean append) {
        FileCreator creator = new FileCreator();
        creator.setFolder(folder);
        creator.setPrefix("a_");
        creator.setFilename(filename);
        creator.setSuffix(".txt");
        creator.setInput(data.getBytes(StandardCharsets.UTF_8));
        creator.setEncoding("UTF-8");
        creator.setDeleteOnExit("false");
        creator.setAppendIfFileExist(append);
        return creator;
    }

    /**
     * Passes only when createFile throws a CoreBusinessException carrying that code.
     */
    private static void assertRefused(String code, FileCreator creator) {
        try {
            creator.createFile();
            fail("expected " + code);
        } catch (CoreBusinessException e) {
            assertEquals(code, e.getErrorCode().getCode());
        }
    }
}
