package com.zalmeto.eda.enterprise.ug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.zalmeto.eda.enterprise.startup.Bootstrap;

/**
 * The UG HTTP entry of the started program (route cx_http of the example): request parameters and body into the
 * message by UgHttpRequestServiceFactory, the flow named by "workflow" (http-check, which branches with
 * WorkflowConditionActivity), the message's "data" as the answer by UgHttpResponseServiceFactory.
 */
public class StartedProgramHttpTest {

    private static final File HOME = new File("example").getAbsoluteFile();
    private static final String PROGRAM = "com.zalmeto.eda.enterprise.jmx:type=Connectivity";
    private static final String[] PORTS = {"cx.entry.http.port", "cx.metric.splunk.port", "cx.configservice.port"};
    private static Thread program;
    private static int httpPort;

    @BeforeClass
    public static void start() throws Exception {
        System.setProperty("ib.home", HOME.getPath());
        // free ports instead of the example's defaults, so that other runs on this machine do not collide
        for (String port : PORTS) {
            try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
                System.setProperty(port, String.valueOf(socket.getLocalPort()));
            }
        }
        httpPort = Integer.getInteger("cx.entry.http.port");
        forgetStoppedProgram();
        program = new Thread(() -> Bootstrap.main(new String[0]), "connectivity");
        program.start();
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        int flows = new File(HOME, "flows").list((dir, name) -> name.endsWith(".jpdl.xml")).length;
        ObjectName deployRoute = new ObjectName("org.apache.camel:type=routes,name=\"flow-deploy\",*");
        for (int i = 0; i < 1800; i++) {
            Set<ObjectName> names = server.queryNames(deployRoute, null);
            if (!names.isEmpty() && ((Number) server.getAttribute(names.iterator().next(), "ExchangesTotal")).longValue() >= flows) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("the example's flows were not deployed within three minutes");
    }

    @AfterClass
    public static void stop() throws Exception {
        ManagementFactory.getPlatformMBeanServer().invoke(new ObjectName(PROGRAM), "stop", null, null);
        program.join(180000);
        assertFalse("the program ends once stopped", program.isAlive());
        forgetStoppedProgram();
        for (String port : PORTS) {
            System.clearProperty(port);
        }
    }

    private static void forgetStoppedProgram() throws Exception {
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        if (server.isRegistered(new ObjectName(PROGRAM))) {
            server.unregisterMBean(new ObjectName(PROGRAM));
        }
    }

    @Test
    public void flowNamedByTheRequestAnswersWithItsData() throws Exception {
        assertEquals("200 accepted: hello", post("workflow=http-check&status=ok", "hello"));
        assertEquals("200 rejected: hello", post("workflow=http-check&status=no", "hello"));
        assertEquals(400, Integer.parseInt(post("workflow=nosuch", "hello").substring(0, 3)));
    }

    @Test
    public void whiteListedCallerDownloadsATemplate() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + httpPort + "/cx/files?filename=loan-request.ftl").openConnection();
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            assertEquals(new String(java.nio.file.Files.readAllBytes(new File(HOME, "utilities/templates/loan-request.ftl").toPath()),
                StandardCharsets.UTF_8), new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void openApiDocumentIsServed() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + httpPort + "/cx/openapi").openConnection();
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            assertEquals(true, new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"/cx/rest/{flow}\""));
        }
    }

    private static String post(String query, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + httpPort + "/cx/http?" + query).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "text/plain");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        int status = c.getResponseCode();
        try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
            return status + " " + (in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
