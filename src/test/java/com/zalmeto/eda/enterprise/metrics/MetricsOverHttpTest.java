/*
 * Wires a DefaultMetricsService that reports to a local HecServer collector, a
 * DefaultHealthCheckService that tracks the CamelContext, and two Jetty routes that serve both as
 * JSON. A MetricsServiceDelegator records one transaction with one error before the routes start,
 * so the metrics JSON already holds those counts on the first request. Everything is started
 * inside the test and torn down in the finally block, so a failed assertion still stops the
 * context, both services and the collector.
 */
package com.zalmeto.eda.enterprise.metrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.camel.CamelContext;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.impl.DefaultCamelContext;
import org.junit.Test;

import com.zalmeto.eda.enterprise.metrics.processor.HealthCheckProcessor;
import com.zalmeto.eda.enterprise.metrics.processor.MetricsProcessor;

import standin.splunk.HecServer;

/**
 * Metrics and health over HTTP, as the example's routes serve them: a flow's transactions, response times and
 * errors reach the JSON of /cx/metrics and the Splunk collector; /cx/health follows the CamelContext.
 */
public class MetricsOverHttpTest {

    @Test
    public void countsTransactionsAnswersOverHttpAndReportsToSplunk() throws Exception {
        HecServer hec = new HecServer();
        hec.setToken("t0k");
        hec.start();
        DefaultMetricsService metrics = new DefaultMetricsService(true);
        metrics.setSplunkUrl("http://127.0.0.1:" + hec.getPort() + "/services/collector");
        // The token must match the one given to HecServer, and the short interval lets the
        // reporter post while the test is still running.
        metrics.setSplunkToken("t0k");
        metrics.setSplunkInterval(1);
        // Called only after every setter, as Spring's initialisation callback expects, so the
        // service starts with the collector settings in place.
        metrics.afterPropertiesSet();
        DefaultHealthCheckService health = new DefaultHealthCheckService();
        CamelContext camel = new DefaultCamelContext();
        // The tracker is registered as an event notifier before routes are added and the context
        // starts, so it sees the context's lifecycle events.
        camel.getManagementStrategy().addEventNotifier(new CamelContextHealthTracker(health));
        int port = freePort();
        try {
            MetricsServiceDelegator delegator = new MetricsServiceDelegator(metrics, "CX", "flowA");
            // One start and stop pair with an error logged between them gives count 1 for the
            // transaction and response-time metrics named with the CX and flowA prefix, and a
            // count of 1 for 29001.
            delegator.startAll();
            delegator.logError("29001");
            delegator.stopAll();

            camel.addRoutes(new RouteBuilder() {
                @Override
                public void configure() {
                    from("jetty:http://127.0.0.1:" + port + "/cx/metrics").process(new MetricsProcessor(metrics));
                    from("jetty:http://127.0.0.1:" + port + "/cx/health").process(new HealthCheckProcessor(health));
                }
            });
            camel.start();

            String json = get(port, "/cx/metrics", 200);
            assertTrue(json, json.contains("\"CX.flowA.transaction\":{\"count\":1"));
            assertTrue(json, json.contains("\"CX.flowA.responseTime\":{\"count\":1"));
            assertTrue(json, json.contains("\"29001\":1"));
            assertTrue(json, json.contains("\"metadata\":{"));
            assertTrue(get(port, "/cx/health", 200).contains("\"healthy\":true"));

            health.getCxHealthCheck().setHealthy(false);
            // Marking the CX check unhealthy turns the health answer into status 503 with healthy
            // false.
            assertTrue(get(port, "/cx/health", 503).contains("\"healthy\":false"));

            // Polls up to 50 times at 100 ms, about 5 seconds, until the reporter's first event
            // reaches the collector.
            for (int i = 0; i < 50 && hec.getEvents().isEmpty(); i++) {
                Thread.sleep(100);
            }
            assertFalse("the reporter posts to the collector", hec.getEvents().isEmpty());
            assertTrue(hec.getEvents().get(0).contains("\"sourcetype\":\"json\""));
        } finally {
            camel.stop();
            metrics.destroy();
            health.destroy();
            hec.stop();
        }
    }

    /**
     * Asserts the status before reading the body. An expected status of 400 or more reads the
     * error stream, since the input stream would throw.
     */
    private static String get(int port, String path, int expectedStatus) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
        assertEquals(expectedStatus, c.getResponseCode());
        try (InputStream in = expectedStatus < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static int freePort() throws IOException {
        // Binds port 0 on all interfaces and closes the socket at once, returning a port that was
        // free a moment earlier, for Jetty to use.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }
}
