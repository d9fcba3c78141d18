/*
 * Sorts small files with LargeFileSort, built through its Builder, and checks the result lines and
 * the folder contents. The first test uses two-line splits, so several sorted splits must be
 * merged and then removed. The second leaves out outputFolder and splitLength and expects the
 * result in the input directory.
 */
package com.zalmeto.eda.enterprise.sort;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The external merge sort over several split files: each split is sorted and the splits are merged by the same
 * key, keyLength characters from keyStartIndex; the split files are removed afterwards.
 */
public class LargeFileSortTest {

    @Rule
    public TemporaryFolder work = new TemporaryFolder();

    @Test
    public void mergesSortedSplitsByTheKey() throws Exception {
        File in = work.newFolder("in");
        File out = work.newFolder("out");
        // keyStartIndex 5 and keyLength 4 select the word after the number, such as "plum" in
        // "0005 plum x". The result is therefore ordered appl, date, kiwi, pear, plum, and the
        // empty line does not appear in it.
        Files.write(new File(in, "data.txt").toPath(),
                Arrays.asList("0005 plum x", "0001 pear x", "0004 appl x", "", "0002 kiwi x", "0003 date x"));
        new LargeFileSort.Builder().directory(in.getAbsolutePath()).inputFileName("data.txt")
                .outputFolder(out.getAbsolutePath()).resultFileName("sorted.txt")
                .keyStartIndex(5).keyLength(4).splitLength(2).build().sort();

        assertEquals(Arrays.asList("0004 appl x", "0003 date x", "0002 kiwi x", "0001 pear x", "0005 plum x"),
                Files.readAllLines(new File(out, "sorted.txt").toPath(), StandardCharsets.UTF_8));
        // Only sorted.txt may remain in out, so every split file must have been deleted.
        assertEquals(Arrays.asList("sorted.txt"), Arrays.asList(out.list()));
    }

    @Test
    public void withoutOutputFolderTheResultIsWrittenToTheDirectory() throws Exception {
        File in = work.newFolder("plain");
        Files.write(new File(in, "data.txt").toPath(), Arrays.asList("0002 kiwi", "0001 appl"));
        new LargeFileSort.Builder().directory(in.getAbsolutePath()).inputFileName("data.txt")
                .resultFileName("sorted.txt").keyStartIndex(5).keyLength(4).build().sort();

        assertEquals(Arrays.asList("0001 appl", "0002 kiwi"),
                Files.readAllLines(new File(in, "sorted.txt").toPath(), StandardCharsets.UTF_8));
    }
}
