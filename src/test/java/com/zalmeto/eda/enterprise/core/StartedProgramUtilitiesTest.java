/*
 * Starts the whole Connectivity program once against the example home on fresh ports and exercises
 * it from outside. A customer XML file is written into work/utilities/customer/in and the answer
 * is read from customer/out. Feature toggles are queried over HTTP on the entry port. A Logback
 * ListAppender on the AOPTracing logger checks that the transmutator call was traced. start and
 * stop both delete the work folder, so a run does not see files left by an earlier one.
 */
package com.zalmeto.eda.enterprise.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalmeto.eda.enterprise.core.spi.AOPTracing;
import com.zalmeto.eda.enterprise.startup.StartedProgram;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.slf4j.LoggerFactory;

/**
 * Starts Connectivity on the example home and runs the utilities as the README describes: a customer
 * file dropped in work/utilities/customer/in, the feature toggles over HTTP.
 */
public class StartedProgramUtilitiesTest {

    private static final File HOME = new File("example").getAbsoluteFile();
    private static final File WORK = new File(HOME, "work/utilities");
    /**
     * Each of these properties is set to a free port before start so the program binds there; stop
     * clears them again.
     */
    private static final String[] PORTS = {"cx.entry.http.port", "cx.metric.splunk.port", "cx.configservice.port"};
    private static int httpPort;

    @BeforeClass
    public static void start() throws Exception {
        FileUtils.deleteDirectory(WORK);
        for (String port : PORTS) {
            try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
                System.setProperty(port, String.valueOf(socket.getLocalPort()));
            }
        }
        // Read back from the property just set, and used by get to build the feature URL.
        httpPort = Integer.getInteger("cx.entry.http.port");
        // Runs only after the ports and the clean work folder are in place.
        StartedProgram.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        StartedProgram.stop();
        for (String port : PORTS) {
            System.clearProperty(port);
        }
        FileUtils.deleteDirectory(WORK);
    }

    /**
     * Writes under a .tmp name and then moves the file into the in folder, so the program never
     * sees a partly written request. It polls up to 300 times, 100 ms apart (about 30 s), for an
     * answer of the same name in out. The extra 200 ms lets the answer finish being written. If no
     * answer appears, the read throws.
     */
    private static String drop(String name, String content) throws Exception {
        File tmp = new File(WORK, name + ".tmp");
        FileUtils.writeStringToFile(tmp, content, StandardCharsets.UTF_8);
        File request = new File(WORK, "customer/in/" + name);
        request.getParentFile().mkdirs();
        Files.move(tmp.toPath(), request.toPath());
        File answer = new File(WORK, "customer/out/" + name);
        for (int i = 0; i < 300 && !answer.exists(); i++) {
            Thread.sleep(100);
        }
        Thread.sleep(200);
        return FileUtils.readFileToString(answer, StandardCharsets.UTF_8);
    }

    @Test
    public void customerIsValidatedTransmutatedAndMappedWithTracedTransmutator() throws Exception {
        ListAppender<ILoggingEvent> trace = new ListAppender<>();
        trace.start();
        Logger tracing = (Logger) LoggerFactory.getLogger(AOPTracing.class);
        // Attached only for this test and detached in finally, so later logging is not collected.
        tracing.addAppender(trace);
        try {
            String fields = drop("c1.xml", "<customer><id>42</id><name>Ann</name><born>1990-05-17</born></customer>");
            // Id 42 comes back zero-padded to six digits as customerId 000042.
            assertTrue(fields, "{customerId=000042, name=Ann, born=1990-05-17}".equals(fields));
        } finally {
            tracing.detachAppender(trace);
        }
        // Tracing logs a before-call entry that names the StringToDomTransmutator instance, and an
        // after-call entry.
        assertTrue(trace.list.stream().anyMatch(e -> e.getFormattedMessage().contains("StringToDomTransmutator[")
                && e.getFormattedMessage().contains("<before method call>")));
        assertTrue(trace.list.stream().anyMatch(e -> e.getFormattedMessage().contains("<after method call>")));
        // A non-numeric id makes the answer file hold the error text with code 16007 instead of
        // fields.
        assertEquals("error 16007", drop("c2.xml", "<customer><id>x</id><name>Bob</name></customer>"));
    }

    @Test
    public void featureTogglesAnswerForTheTenantOfTheirFlipStrategy() throws Exception {
        // The same feature answers true for tenant example and false for other, according to its
        // flip strategy.
        assertEquals("true", get("feature=configService&tenant=example"));
        assertEquals("false", get("feature=configService&tenant=other"));
    }

    private static String get(String query) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + httpPort + "/cx/features?" + query).openConnection();
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
