/*
 * Checks four things in the security utilities: how FileUtilities sanitises paths and checks them
 * against allowed directories; which class names SecureObjectInputFilter accepts; how
 * StringMaskUtil masks strings; and how StringUtils and LoggerUtilities split, join and fill
 * strings. Files are written to a TemporaryFolder.
 */
package com.zalmeto.eda.security.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SecurityUtilitiesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void pathsAreSanitisedAndCheckedAgainstTheAllowList() throws Exception {
        // The path splits into data, "", "..", x, ".", y.txt. The ".." removes the empty segment
        // before it and "." is dropped, which leaves /data/x/y.txt.
        assertEquals("/data/x/y.txt", FileUtilities.sanitisePath("/data//../x/./y.txt"));

        File dir = folder.newFolder("in");
        // The doubled slash is expected to be normalised, so the byte lands in dir/report.txt.
        String path = dir.getPath() + "//report.txt";
        try (FileOutputStream out = FileUtilities.createFileOutputStream(path)) {
            out.write(42);
        }
        File report = new File(dir, "report.txt");
        assertArrayEquals(new byte[] {42}, Files.readAllBytes(report.toPath()));

        assertEquals(report, FileUtilities.createFile(report.getPath(), new String[] {dir.getPath()}, false));
        // With the third argument true, the same path gives a File with an empty path, just as a
        // path outside the allowed directories does on the next line.
        assertEquals("", FileUtilities.createFile(report.getPath(), new String[] {dir.getPath()}, true).getPath());
        assertEquals("", FileUtilities.createFile(report.getPath(), new String[] {folder.newFolder("other").getPath()}).getPath());
        // A path ending in ".." gives an empty path with the one-argument overload.
        assertEquals("", FileUtilities.createFile(dir.getPath() + "/..").getPath());
    }

    @Test
    public void deserialisationFilterAllowsListedClassesOnly() {
        // The arguments are generic start names, then allowed names, then denied names. Runtime is
        // rejected through the deny list, and an unlisted class such as Gadget is rejected too.
        SecureObjectInputFilter filter = new SecureObjectInputFilter(
                Arrays.asList(SecureObjectInputFilter.GENERIC_JAVA_START_CLASS_NAMES),
                Collections.singleton("org.example.Allowed"), Collections.singleton("java.lang.Runtime"));

        assertEquals(SecureObjectInputFilter.Status.ALLOWED, filter.checkInput("java.util.HashMap"));
        assertEquals(SecureObjectInputFilter.Status.ALLOWED, filter.checkInput("org.example.Allowed"));
        // Arrays are judged by their element type. A String array and a primitive int array pass,
        // while an array of Gadget is rejected like Gadget itself.
        assertEquals(SecureObjectInputFilter.Status.ALLOWED, filter.checkInput("[[Ljava.lang.String;"));
        assertEquals(SecureObjectInputFilter.Status.ALLOWED, filter.checkInput("[I"));
        assertEquals(SecureObjectInputFilter.Status.REJECTED, filter.checkInput("java.lang.Runtime"));
        assertEquals(SecureObjectInputFilter.Status.REJECTED, filter.checkInput("org.example.Gadget"));
        assertEquals(SecureObjectInputFilter.Status.REJECTED, filter.checkInput("[Lorg.example.Gadget;"));
        // A null name is neither allowed nor rejected.
        assertEquals(SecureObjectInputFilter.Status.UNDECIDED, filter.checkInput(null));
    }

    @Test
    public void stringsAreMaskedSplitAndMessagesFilled() {
        // Every second character is replaced: secret becomes s.c.e. With interval 3, every third
        // character becomes '*', so abc becomes ab*.
        assertEquals("s.c.e.", StringMaskUtil.mask2Dot("secret"));
        assertEquals("ab*", StringMaskUtil.mask("abc", 3, '*'));
        try {
            StringMaskUtil.mask("abc", 0, '*');
            throw new AssertionError("interval 0 is refused");
        } catch (IllegalArgumentException expected) {
            // An interval of 0 is refused with an IllegalArgumentException whose message contains
            // interval=0.
            assertTrue(expected.getMessage().contains("interval=0"));
        }

        assertEquals(Arrays.asList("admin", "user"), StringUtils.parseListFromString("admin##user", "##"));
        // The text "null" gives an empty list, and makeSingleString leaves a trailing separator
        // after the last item.
        assertTrue(StringUtils.parseListFromString("null", ",").isEmpty());
        assertEquals("a,b,", StringUtils.makeSingleString(Arrays.asList("a", "b"), ","));

        // Both methods accept indexed {0} placeholders as well as SLF4J-style {} placeholders and
        // give the same text.
        assertEquals("key k1 in store s", LoggerUtilities.getMessage("key {0} in store {1}", "k1", "s"));
        assertEquals("key k1 in store s", LoggerUtilities.getMessage("key {} in store {}", "k1", "s"));
        assertEquals("Rejecting class a.B", LoggerUtilities.getSLF4JMessage("Rejecting class {0}", "a.B"));
        assertEquals("Rejecting class a.B", LoggerUtilities.getSLF4JMessage("Rejecting class {}", "a.B"));
    }
}
