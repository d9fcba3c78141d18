/*
 * Runs the program end to end on the example home. Each test drops a request file into
 * work/steps/<job>/in, waits for the file the job writes and checks its content. start() clears
 * work/steps and boots the program once for the class, and stop() ends it and clears the folder
 * again. The tests therefore share the running program and its folders, and each uses its own job
 * or file names. drop() writes to a temporary file and moves it into place, and read() polls until
 * the answer appears.
 */
package com.zalmeto.eda.enterprise.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalmeto.eda.enterprise.startup.StartedProgram;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starts Connectivity on the example home and runs the steps the README describes: a file dropped
 * in work/steps/<job>/in, the answer read from the folder the route or flow writes.
 */
public class StartedProgramStepsTest {

    private static final File HOME = new File("example").getAbsoluteFile();
    private static final File WORK = new File(HOME, "work/steps");

    @BeforeClass
    public static void start() throws Exception {
        // Answers left over from an earlier run would make read() return at once with stale
        // content, so they are removed before the program starts.
        FileUtils.deleteDirectory(WORK);
        StartedProgram.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        // The program is stopped before the folder is deleted, so no route writes into it while it
        // is removed.
        StartedProgram.stop();
        FileUtils.deleteDirectory(WORK);
    }

    /** Drops a file into work/steps/<job>/in and returns the file the job writes (relative to work/steps/<job>). */
    private static String drop(String job, String name, String content, String answer) throws Exception {
        // The content is written outside the job folder first and then moved in, so the job's
        // input folder never sees a half-written file.
        File tmp = new File(WORK, name + ".tmp");
        FileUtils.writeStringToFile(tmp, content, StandardCharsets.UTF_8);
        File request = new File(WORK, job + "/in/" + name);
        request.getParentFile().mkdirs();
        // Files.move without options fails when the target already exists, so a request name still
        // waiting in in/ makes the drop fail rather than being overwritten.
        Files.move(tmp.toPath(), request.toPath());
        return read(new File(WORK, job + "/" + answer));
    }

    private static String read(File file) throws Exception {
        // Waits up to 300 × 100 ms, about 30 seconds, for the answer to appear. If it never does,
        // the loop ends and readFileToString fails on the missing file.
        for (int i = 0; i < 300 && !file.exists(); i++) {
            Thread.sleep(100);
        }
        // The file can exist before its writer has finished, so a further 200 ms passes before it
        // is read.
        Thread.sleep(200);
        return FileUtils.readFileToString(file, StandardCharsets.UTF_8);
    }

    @Test
    public void compressionActivityAndNodeGzipTheDataAndGunzipItBack() throws Exception {
        String message = drop("compress", "c.txt", "hello compress\nsecond line\n", "done/c.txt");
        // The answer message must name the .gz file the job produced, and the round-trip file must
        // equal the input exactly.
        assertTrue(message, message.contains("gzfile: ") && message.contains(".gz}"));
        assertEquals("hello compress\nsecond line\n", read(new File(WORK, "compress/out/roundtrip.txt")));
    }

    @Test
    public void fileFilterTakesOnlyCsvFilesAndHandsOnTheirPath() throws Exception {
        // This .txt file is written straight into in/ rather than through drop(). When the CSV's
        // answer arrives, the text file must still be in in/ and absent from out/.
        File text = new File(WORK, "pick/in/notes.txt");
        text.getParentFile().mkdirs();
        FileUtils.writeStringToFile(text, "x", StandardCharsets.UTF_8);
        String message = drop("pick", "orders.csv", "1;2\n", "out/orders.csv");
        assertTrue(message, message.contains("filepath: " + new File(WORK, "pick/in/orders.csv").getPath()));
        assertTrue("the text file stays", text.exists());
        assertFalse(new File(WORK, "pick/out/notes.txt").exists());
    }

    @Test
    public void fileCreatorWritesTheDataAndReturnsItsPath() throws Exception {
        String message = drop("file", "hello.txt", "Hello from file\n", "done/hello.txt");
        File created = new File(WORK, "file/out/copy_hello.txt");
        assertTrue(message, message.contains("path: " + created.getPath()));
        // The message carries the created file's path but not the data, while the file itself
        // holds the data.
        assertFalse("the include filter processor drops the data", message.contains("Hello from file"));
        assertEquals("Hello from file\n", read(created));
    }

    @Test
    public void scriptFieldsAreFilteredByTheIncludeActivityAndTheExcludeProcessor() throws Exception {
        String message = drop("filter", "f.txt", "name=Ann\ncity=Oslo\npassword=secret\npin=1234\nextra=x\n", "out/f.txt");
        // Of the five input fields only name and city remain, printed in this exact form.
        assertEquals("[DefaultMessage {exception=null}, {map={city: Oslo}name: Ann}}]", message);
    }

    @Test
    public void scriptDecisionPicksTheTransformerOrTheGroovyComponent() throws Exception {
        // The long and short inputs take different branches, and the flow job "script" and the
        // route job "script-route" must give the same results for both.
        assertEquals("my favorite color is blue\n", drop("script", "long.txt", "my favourite colour is blue\n", "out/long.txt"));
        assertEquals("HI THERE!", drop("script", "short.txt", "hi there\n", "out/short.txt"));
        assertEquals("my favorite color is blue\n", drop("script-route", "long.txt", "my favourite colour is blue\n", "out/long.txt"));
        assertEquals("HI THERE!", drop("script-route", "short.txt", "hi there\n", "out/short.txt"));
    }

    @Test
    public void retryLoopRunsTheScriptUntilItSucceedsOrTheScriptConditionGivesUp() throws Exception {
        String done = drop("retry", "r1", "5", "out/r1");
        // Input 5 is expected to succeed on the third attempt. Input 2 gives up after two attempts
        // and leaves error code 00026 in the message.
        assertTrue(done, done.startsWith("[DefaultMessage {exception=null}") && done.contains("attempts: 3}"));
        String gaveUp = drop("retry", "r2", "2", "out/r2");
        assertTrue(gaveUp, gaveUp.contains("attempts: 2}") && gaveUp.contains("error.code: 00026"));
    }

    @Test
    public void templatesRenderTheFieldsAndAnXmlDocument() throws Exception {
        assertEquals("Dear Ann,\nyour order 42 has been shipped.\n", drop("template", "t.txt", "name=Ann\norder=42\n", "out/t.txt"));
        String order = "<order id=\"7\"><item qty=\"2\">pen</item><item qty=\"1\">ink</item></order>";
        assertEquals("Order 7\n2 x pen\n1 x ink\n", drop("xml-template", "o.xml", order, "out/o.xml"));
        // The order job renders the same XML with ink listed before pen, unlike xml-template,
        // which keeps document order.
        assertEquals("Order 7\n1 x ink\n2 x pen\n", drop("order", "o.xml", order, "out/o.xml"));
        assertEquals("Dear Ann,\nyour order 42 has been shipped.\n", drop("template-route", "t.txt", "name=Ann\norder=42\n", "out/t.txt"));
    }

    @Test
    public void xsltTransformsTheData() throws Exception {
        String order = "<order id=\"7\"><item qty=\"2\">pen</item><item qty=\"1\">ink</item></order>";
        assertEquals("Order 7\n2 x pen\n1 x ink\n", drop("xslt", "o.xml", order, "out/o.xml"));
    }

    @Test
    public void sorterSortsByTheKeyFromItsStartIndex() throws Exception {
        // With the key taken from its start index, the lines come out as 0001, 0002, 0003. This
        // answer is fruit.txt in the job folder itself, not in out/.
        assertEquals("0001 appl\n0002 kiwi\n0003 pear\n", drop("sort", "fruit.txt", "0003 pear\n0001 appl\n0002 kiwi\n", "fruit.txt"));
    }

    @Test
    public void sorterActivitySortsTheFileAndTheExcludeActivityKeepsItsName() throws Exception {
        assertEquals("[DefaultMessage {exception=null}, {map={name: fruit.txt}}]",
                drop("sort-flow", "fruit.txt", "0003 pear\n0001 appl\n0002 kiwi\n", "out/fruit.txt"));
        // The answer message keeps only the file name, while the sorted content is written to
        // sort-flow/fruit.txt.
        assertEquals("0001 appl\n0002 kiwi\n0003 pear\n", read(new File(WORK, "sort-flow/fruit.txt")));
    }

    @Test
    public void schedulerRunsTheTickFlowOnceAndOnItsCronJob() throws Exception {
        File ticks = new File(WORK, "tick/ticks.txt");
        // The "once" request makes the tick flow write one line to ticks.txt. drop() returns as
        // soon as that file exists.
        drop("tick", "once", "", "ticks.txt");
        assertEquals(1, FileUtils.readLines(ticks, StandardCharsets.UTF_8).size());

        String scheduled = drop("schedule", "s1", "", "out/s1");
        assertTrue(scheduled, scheduled.startsWith("[DefaultMessage {exception=null}"));
        // After the schedule request, waits up to 60 × 100 ms, about 6 seconds, for the cron job
        // to bring ticks.txt to at least three lines.
        for (int i = 0; i < 60 && FileUtils.readLines(ticks, StandardCharsets.UTF_8).size() < 3; i++) {
            Thread.sleep(100);
        }
        assertTrue(FileUtils.readLines(ticks, StandardCharsets.UTF_8).size() >= 3);

        String again = drop("schedule", "s2", "", "out/s2");
        // A second schedule request, made while the first is still in place, is answered with
        // error code 03001.
        assertTrue(again, again.contains("error.code: 03001"));
    }
}
