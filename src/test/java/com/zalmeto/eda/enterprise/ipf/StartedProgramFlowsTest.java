/*
 * Starts the program on the "example" home and exercises its file routes. Each test writes a
 * request into a route's in folder and waits for the program's output, either a file of the same
 * name in the out folder or a file moved into a .done or .failed folder. clean() runs before start
 * and after stop, so every run begins without old route folders or temp files.
 */
package com.zalmeto.eda.enterprise.ipf;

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
 * Starts Connectivity on the example home, waits until its flows are deployed, then runs the example's
 * flow routes by dropping files, as the README describes.
 */
public class StartedProgramFlowsTest {

    /**
     * Resolved against the current working directory.
     */
    private static final File HOME = new File("example").getAbsoluteFile();
    private static final File WORK = new File(HOME, "work");
    /**
     * The folders that clean() deletes under work.
     */
    private static final String[] ROUTE_FOLDERS = {"flow", "customer", "customer-file", "customer-upload", "batch"};

    @BeforeClass
    public static void start() throws Exception {
        clean();
        StartedProgram.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        StartedProgram.stop();
        clean();
    }

    private static void clean() throws Exception {
        for (String folder : ROUTE_FOLDERS) {
            FileUtils.deleteDirectory(new File(WORK, folder));
        }
        new File(WORK, "good.tmp").delete();
        new File(WORK, "bad.tmp").delete();
        // File.delete removes a directory only when it is empty, and its result is ignored here.
        WORK.delete();
    }

    /** Drops a request into the folder a route reads and waits for the file of the same name it writes. */
    static String drop(String in, String out, String name, String content) throws Exception {
        File request = new File(WORK, in + "/" + name);
        // The content is written outside the route folder and then moved in, so the file appears
        // in the in folder complete.
        File tmp = new File(WORK, name + ".tmp");
        FileUtils.writeStringToFile(tmp, content, StandardCharsets.UTF_8);
        // Files.move does not create missing parent folders.
        request.getParentFile().mkdirs();
        Files.move(tmp.toPath(), request.toPath());
        File response = new File(WORK, out + "/" + name);
        // Polls up to 300 times at 100 ms, about 30 seconds; if no response appears, the read
        // below throws.
        for (int i = 0; i < 300 && !response.exists(); i++) {
            Thread.sleep(100);
        }
        // Gives the writer time to finish the response file before it is read.
        Thread.sleep(200);
        return FileUtils.readFileToString(response, StandardCharsets.UTF_8);
    }

    @Test
    public void greetingFlowRunsFromTheRouteAndItsErrorPathFillsTheErrorTexts() throws Exception {
        String answer = drop("flow/in", "flow/out", "world.xml", "<name>World</name>");
        assertTrue(answer, answer.contains("data: <greeting>Hello, World!</greeting>"));
        assertTrue(answer, answer.contains("exception=null"));

        // The element name "nome" is one the schema doesn't declare, so the error texts are
        // filled.
        String error = drop("flow/in", "flow/out", "wrong.xml", "<nome>World</nome>");
        assertTrue(error, error.contains("error.code: 16007"));
        assertTrue(error, error.contains("returnCode: 16007"));
        assertTrue(error, error.contains("error.message: Invalid XML input: "));
        assertTrue(error, error.contains("Cannot find the declaration of element 'nome'"));
    }

    @Test
    public void customerFlowsRunTheUtilityActivities() throws Exception {
        String customer = drop("customer/in", "customer/out", "ann.xml",
                "<customer><id>42</id><name>Ann</name><born>1990-03-01</born></customer>");
        // The id 42 comes back padded to "000042".
        assertTrue(customer, customer.contains("fields: {customerId=000042, name=Ann, born=1990-03-01}"));
        assertTrue(customer, customer.contains("xml: <customer><id>42</id><name>Ann</name><born>1990-03-01</born></customer>"));

        // A non-numeric id fails validation with 16007.
        String invalid = drop("customer/in", "customer/out", "bad.xml", "<customer><id>x</id></customer>");
        assertTrue(invalid, invalid.contains("error.code: 16007"));

        String file = drop("customer-file/in", "customer-file/out", "bob.xml", "<customer><id>7</id><name>Bob</name></customer>");
        // Passes only with no exception and no error code at all.
        assertTrue(file, file.contains("exception=null") && !file.contains("error.code"));
        String wrongFile = drop("customer-file/in", "customer-file/out", "eve.xml", "<customer><name>Eve</name></customer>");
        assertTrue(wrongFile, wrongFile.contains("error.code: 16007"));
    }

    @Test
    public void wholeFilesAreValidatedWithinTheirSizeLimits() throws Exception {
        String upload = drop("customer-upload/in", "customer-upload/out", "bob.xml", "<customer><id>7</id><name>Bob</name></customer>");
        assertTrue(upload, upload.contains("exception=null") && upload.contains("__ProcessFlowId: customer-upload"));
        // The small file "<x/>" is refused with 00041.
        assertTrue(drop("customer-upload/in", "customer-upload/out", "tiny.xml", "<x/>").startsWith("00041"));
        // String.format pads "" to 2000 spaces, which is over the size limit and gives 00042.
        String big = drop("customer-upload/in", "customer-upload/out", "big.xml", String.format("%2000s", ""));
        assertTrue(big, big.startsWith("00042 : The input file [big.xml] is bigger than the maximum file size"));
    }

    @Test
    public void batchFileRunsTheRecordFlowPerLine() throws Exception {
        File in = new File(WORK, "batch/in");
        in.mkdirs();
        // The route moves finished files into these subfolders of the in folder.
        File good = new File(in, ".done/good.txt");
        File bad = new File(in, ".failed/bad.txt");
        // Both files are written in work and only then moved into batch/in.
        FileUtils.writeStringToFile(new File(WORK, "good.tmp"),
                "<customer><id>1</id><name>A</name></customer>\n<customer><id>2</id><name>B</name></customer>\n", StandardCharsets.UTF_8);
        // The second line is not XML, so this file has one failing record.
        FileUtils.writeStringToFile(new File(WORK, "bad.tmp"), "<customer><id>1</id><name>A</name></customer>\nnot xml\n",
                StandardCharsets.UTF_8);
        Files.move(new File(WORK, "good.tmp").toPath(), new File(in, "good.txt").toPath());
        Files.move(new File(WORK, "bad.tmp").toPath(), new File(in, "bad.txt").toPath());
        // Waits until both files are moved, at most about 30 seconds.
        for (int i = 0; i < 300 && !(good.exists() && bad.exists()); i++) {
            Thread.sleep(100);
        }
        assertTrue("a file whose records all pass is moved to .done", good.exists());
        assertTrue("a file with a failing record is moved to .failed", bad.exists());
    }
}
