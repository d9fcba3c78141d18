package com.zalmeto.eda.enterprise.ipf;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalmeto.eda.enterprise.startup.Bootstrap;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starts Connectivity on the example home, waits until its flows are deployed, then runs the example's
 * flow routes by dropping files, as the README describes.
 */
public class StartedProgramFlowsTest {

    private static final File HOME = new File("example").getAbsoluteFile();
    private static final File WORK = new File(HOME, "work/flow");
    private static final String PROGRAM = "com.zalmeto.eda.enterprise.jmx:type=Connectivity";
    private static Thread program;

    @BeforeClass
    public static void start() throws Exception {
        FileUtils.deleteDirectory(WORK);
        System.setProperty("ib.home", HOME.getPath());
        forgetStoppedProgram();
        program = new Thread(() -> Bootstrap.main(new String[0]), "connectivity");
        program.start();
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        int flows = new File(HOME, "flows").list((dir, name) -> name.endsWith(".jpdl.xml")).length;
        ObjectName deployRoute = new ObjectName("org.apache.camel:type=routes,name=\"flow-deploy\",*");
        for (int i = 0; i < 600; i++) {
            Set<ObjectName> names = server.queryNames(deployRoute, null);
            if (!names.isEmpty() && ((Number) server.getAttribute(names.iterator().next(), "ExchangesTotal")).longValue() >= flows) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("the example's flows were not deployed within a minute");
    }

    @AfterClass
    public static void stop() throws Exception {
        ManagementFactory.getPlatformMBeanServer().invoke(new ObjectName(PROGRAM), "stop", null, null);
        program.join(60000);
        assertFalse("the program ends once stopped", program.isAlive());
        forgetStoppedProgram();
        FileUtils.deleteDirectory(WORK);
    }

    /** The program registers its JMX bean once per JVM; a stopped one leaves it behind for the next start here. */
    private static void forgetStoppedProgram() throws Exception {
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        if (server.isRegistered(new ObjectName(PROGRAM))) {
            server.unregisterMBean(new ObjectName(PROGRAM));
        }
    }

    /** Drops a request into the folder a route reads and waits for the file of the same name it writes. */
    static String drop(String in, String out, String name, String content) throws Exception {
        File request = new File(WORK, in + "/" + name);
        File tmp = new File(WORK, name + ".tmp");
        FileUtils.writeStringToFile(tmp, content, StandardCharsets.UTF_8);
        request.getParentFile().mkdirs();
        Files.move(tmp.toPath(), request.toPath());
        File response = new File(WORK, out + "/" + name);
        for (int i = 0; i < 300 && !response.exists(); i++) {
            Thread.sleep(100);
        }
        Thread.sleep(200);
        return FileUtils.readFileToString(response, StandardCharsets.UTF_8);
    }

    @Test
    public void greetingFlowRunsFromTheRouteAndItsErrorPathFillsTheErrorTexts() throws Exception {
        String answer = drop("in", "out", "world.xml", "<name>World</name>");
        assertTrue(answer, answer.contains("data: <greeting>Hello, World!</greeting>"));
        assertTrue(answer, answer.contains("exception=null"));

        String error = drop("in", "out", "wrong.xml", "<nome>World</nome>");
        assertTrue(error, error.contains("error.code: 16007"));
        assertTrue(error, error.contains("returnCode: 16007"));
        assertTrue(error, error.contains("error.message: Invalid XML input: "));
        assertTrue(error, error.contains("Cannot find the declaration of element 'nome'"));
    }
}
