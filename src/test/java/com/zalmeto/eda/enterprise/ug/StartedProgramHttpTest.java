/*
 * Starts the whole program once per class, with its three ports moved to free ones through system
 * properties, then talks to it over HTTP on the entry port. The post overloads all end in one
 * method that sends a POST with basic authorization, a JSON Accept header and an interfacePackId
 * header, which is loanPack unless given. That method returns the status and body as "status
 * body". Tests cover the workflow-named HTTP entry, a template download, the OpenAPI document and
 * a REST flow. They also cover the interface pack entry with and without a config-service setting,
 * and for an unknown pack.
 */
package com.zalmeto.eda.enterprise.ug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.zalmeto.eda.enterprise.startup.StartedProgram;

/**
 * The UG HTTP entry of the started program (route cx_http of the example): request parameters and body into the
 * message by UgHttpRequestServiceFactory, the flow named by "workflow" (http-check, which branches with
 * WorkflowConditionActivity), the message's "data" as the answer by UgHttpResponseServiceFactory. The REST flow
 * rest-echo, and the interface pack loanPack with the settings of the config-service stand-in. Also the
 * answer of the interface pack entry (cx_interface_pack) for a pack that has no route.
 */
public class StartedProgramHttpTest {

    /**
     * Resolved against the working directory; the download test compares the served template with
     * the file under it.
     */
    private static final File HOME = new File("example").getAbsoluteFile();
    private static final String[] PORTS = {"cx.entry.http.port", "cx.metric.splunk.port", "cx.configservice.port"};
    private static int httpPort;
    /**
     * A JSON fragment without outer braces, so callers wrap it and may append a
     * configPropertiesMap.
     */
    private static final String APPLICANT = "\"state\":0,\"requestDataMap\":{\"APP\":{\"ID\":7,\"FN\":\"Ann\",\"LN\":\"Lee\","
        + "\"DOB\":\"1990-03-01\",\"NID\":\"12345678901\",\"INC\":\"52000.50\",\"ST\":\"M\"}}";

    @BeforeClass
    public static void start() throws Exception {
        // free ports instead of the example's defaults, so that other runs on this machine do not collide
        for (String port : PORTS) {
            // Port 0 yields a free port; the socket is closed and its number stored in the
            // property before the program starts.
            try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
                System.setProperty(port, String.valueOf(socket.getLocalPort()));
            }
        }
        // Read back from the property just set, for building request URLs.
        httpPort = Integer.getInteger("cx.entry.http.port");
        StartedProgram.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        StartedProgram.stop();
        for (String port : PORTS) {
            // Clearing the properties keeps later test classes in the same JVM from inheriting
            // these ports.
            System.clearProperty(port);
        }
    }

    @Test
    public void flowNamedByTheRequestAnswersWithItsData() throws Exception {
        assertEquals("200 accepted: hello", post("workflow=http-check&status=ok", "hello"));
        // The status parameter picks the branch, and the body comes back unchanged after the
        // branch word.
        assertEquals("200 rejected: hello", post("workflow=http-check&status=no", "hello"));
        // An unknown workflow is checked only for status 400, taken from the first three
        // characters of the answer.
        assertEquals(400, Integer.parseInt(post("workflow=nosuch", "hello").substring(0, 3)));
    }

    @Test
    public void whiteListedCallerDownloadsATemplate() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + httpPort + "/cx/files?filename=loan-request.ftl").openConnection();
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            // The response must match the template file exactly, both read as UTF-8.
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

    @Test
    public void restFlowAnswersFromTheRequest() throws Exception {
        // Two different names show that the greeting is built from the request body.
        assertEquals("200 {\"greeting\":\"Hello, Kim!\"}", post("/cx/rest/rest-echo", "application/json", "{\"name\":\"Kim\"}"));
        assertEquals("200 {\"greeting\":\"Hello, Lee!\"}", post("/cx/rest/rest-echo", "application/json", "{\"name\":\"Lee\"}"));
    }

    @Test
    public void interfacePackTakesTheRateOfTheConfigService() throws Exception {
        // Common start of both answers; the request's numeric ID 7 comes back as "7.0".
        String answer = "200 {\"statusCode\":0,\"responseDataMap\":{\"loan\":{\"APP\":{\"ID\":\"7.0\",\"FN\":\"Ann\",\"LN\":\"Lee\",\"NID\":\"12345678901\"}";
        // With CONFIG_SERVICE_HOST pointing at the config-service port the answer gains RT 0.05;
        // without the map, the loan carries no RT.
        assertEquals(answer + ",\"RT\":\"0.05\"}}}", post("/cx/ip", "application/json", "{" + APPLICANT + ",\"configPropertiesMap\":{"
            + "\"USE_CASE_ID\":\"origination\",\"TENANT_ID\":\"example\",\"CONFIG_SERVICE_HOST\":\"http://127.0.0.1:"
            + Integer.getInteger("cx.configservice.port") + "\"}}"));
        assertEquals(answer + "}}}", post("/cx/ip", "application/json", "{" + APPLICANT + "}"));
    }

    @Test
    public void unknownInterfacePackAnswersThatItsRouteIsNotFound() throws Exception {
        // The interfacePackId header names a pack with no route, which answers 404 with error
        // 00038.
        String answer = post("/cx/ip", "application/json", "nosuchPack", "{\"state\":0,\"requestDataMap\":{\"APP\":{\"ID\":3}}}");
        assertTrue(answer, answer.startsWith("404 ") && answer.contains("[00038] Route [nosuchPack] not found"));
    }

    private static String post(String query, String body) throws IOException {
        // Plain-text posts to the HTTP entry carry the workflow and its parameters in the query
        // string.
        return post("/cx/http?" + query, "text/plain", body);
    }

    private static String post(String path, String type, String body) throws IOException {
        return post(path, type, "loanPack", body);
    }

    private static String post(String path, String type, String pack, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + httpPort + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", type);
        c.setRequestProperty("Authorization", "Basic YW5uOnNlY3JldA==");
        c.setRequestProperty("Accept", "application/json");
        c.setRequestProperty("interfacePackId", pack);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        int status = c.getResponseCode();
        // Error statuses put their body on the error stream, which can be null; a null resource is
        // allowed in try-with-resources and gives an empty body.
        try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
            return status + " " + (in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
