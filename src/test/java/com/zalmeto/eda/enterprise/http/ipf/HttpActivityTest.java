package com.zalmeto.eda.enterprise.http.ipf;

import static org.junit.Assert.assertEquals;

import com.zalmeto.eda.enterprise.core.DefaultMessage;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.metrics.EdaErrorGauge;
import com.zalmeto.eda.framework.metrics.api.EdaMeter;
import com.zalmeto.eda.framework.metrics.api.EdaTimer;
import com.zalmeto.eda.enterprise.metrics.MetricsService;
import com.zalmeto.eda.enterprise.testing.OneStepFlow;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Base64;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.http.Cookie;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.AbstractHandler;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * HttpActivity against a Jetty server on 127.0.0.1.
 */
public class HttpActivityTest {

    private static Server server;
    private static int port;
    /**
     * Counts /slow requests across calls so that only the first one stalls. It is an AtomicInteger
     * because Jetty runs the handler on its own threads, and the timeout test resets it to 0
     * before each run.
     */
    private static final AtomicInteger slowCalls = new AtomicInteger();

    /** Metrics switched off, as with cx.metric.enabled=false. */
    private static final MetricsService NO_METRICS = new MetricsService() {
        public EdaErrorGauge getEdaErrorGauge(String qualifiedName) { return null; }
        public EdaTimer getEdaTimer(String qualifiedName) { return null; }
        public EdaMeter getEdaMeter(String qualifiedName) { return null; }
        public String getJSONResult() { return null; }
        public boolean isEnable() { return false; }
    };

    @BeforeClass
    public static void startServer() throws Exception {
        server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        // Port 0 binds a free port; the real number is read from the connector after start.
        connector.setPort(0);
        server.addConnector(connector);
        server.setHandler(new AbstractHandler() {
            @Override
            public void handle(String target, Request base, HttpServletRequest request, HttpServletResponse response)
                    throws IOException {
                // Marks the request as handled so Jetty does not go on to its default not-found
                // response.
                base.setHandled(true);
                if ("/fail".equals(target)) {
                    response.sendError(500, "broken");
                    return;
                }
                // Only the call that raises the count to 1 sleeps, for 1500 ms, which is longer
                // than the 300 ms data timeout in the timeout test. Every /slow call then falls
                // through to the echo branch below.
                if ("/slow".equals(target) && slowCalls.incrementAndGet() == 1) {
                    try {
                        Thread.sleep(1500);
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag that catching InterruptedException clears.
                        Thread.currentThread().interrupt();
                    }
                }
                if ("/cookie".equals(target)) {
                    response.addCookie(new Cookie("session", "s1"));
                    response.getWriter().print("cookie=" + request.getHeader("Cookie"));
                    return;
                }
                // A proxied request carries the target host, either in the absolute URI or as the
                // server name. Without Proxy-Authorization the handler challenges with 407 and a
                // Basic realm. With it, the handler echoes the host, the path and the decoded
                // credentials.
                if (request.getRequestURI().contains("target.invalid") || "target.invalid".equals(request.getServerName())) {
                    String auth = request.getHeader("Proxy-Authorization");
                    if (auth == null) {
                        response.setHeader("Proxy-Authenticate", "Basic realm=\"proxy\"");
                        response.sendError(407);
                        return;
                    }
                    response.getWriter().print("proxied " + request.getServerName() + target + " as "
                            + new String(Base64.getDecoder().decode(auth.substring(6)), "UTF-8"));
                    return;
                }
                response.setContentType("text/plain;charset=UTF-8");
                // Missing values print as null. For the POST test this yields "POST /orders
                // name=Smith body=payload h=1".
                response.getWriter().print(request.getMethod() + " " + target + " name=" + request.getParameter("name")
                        + " body=" + IOUtils.toString(request.getInputStream(), "UTF-8") + " h=" + request.getHeader("X-Cx"));
            }
        });
        server.start();
        port = connector.getLocalPort();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    private static HttpActivity activity(String params) throws Exception {
        // Shared host and 2000 ms timeouts; tests that need another host or timeout call
        // configured directly.
        return configured("host=127.0.0.1|connectionTimeout=2000|dataTimeout=2000|" + params);
    }

    private static HttpActivity configured(String params) throws Exception {
        HttpActivity activity = new HttpActivity();
        activity.setMetricsService(NO_METRICS);
        activity.setCtxFactory(OneStepFlow.ctxFactory());
        // Each *Key parameter names a message entry. The activity reads headers, parameters and
        // body from the entries so named, and stores response, returnCode and status under theirs,
        // as the POST test shows.
        activity.setParams("componentName=orders|responseKey=response|returnCodeKey=returnCode|responseStatusKey=status"
                + "|headerKey=headers|parameterKey=parameters|entityDataKey=body|entityCharsetKey=charset|ignoreInternalServerErrorKey=ignore500|"
                + params);
        return activity;
    }

    @Test
    public void postSendsParametersHeadersAndEntityAndStoresTheAnswer() throws Exception {
        Message message = new DefaultMessage();
        message.put("headers", Collections.singletonMap("X-Cx", "1"));
        message.put("parameters", Collections.singletonMap("name", "Smith"));
        message.put("body", "payload");

        assertEquals("success", OneStepFlow.run(activity("port=" + port + "|path=/orders|httpMethod=POST"), message));
        assertEquals("200", message.get("returnCode"));
        assertEquals("POST /orders name=Smith body=payload h=1", message.get("response"));
    }

    @Test
    public void serverErrorTakesErrorWithCode07013() throws Exception {
        Message message = new DefaultMessage();
        assertEquals("error", OneStepFlow.run(activity("port=" + port + "|path=/fail|httpMethod=GET"), message));
        assertEquals("500", message.get("returnCode"));
        // The 500 status is still stored in returnCode even though the activity takes the error
        // path.
        assertEquals("07013", message.get("error.code"));
    }

    @Test
    public void refusedConnectionTakesErrorWithCode07008() throws Exception {
        int closed;
        // Binding port 0 and closing the socket at once yields a loopback port with no listener,
        // so the connect is refused; numberOfRetries=0 makes that first refusal final, giving
        // 07008.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closed = socket.getLocalPort();
        }
        Message message = new DefaultMessage();
        assertEquals("error", OneStepFlow.run(activity("port=" + closed + "|path=/x|httpMethod=GET|numberOfRetries=0"), message));
        assertEquals("07008", message.get("error.code"));
    }

    @Test
    public void dataTimeoutIsRetriedAndGivesUpWith07012WithoutRetries() throws Exception {
        slowCalls.set(0);
        Message message = new DefaultMessage();
        // With no retries the 300 ms data timeout hits the 1500 ms sleep and ends with 07012.
        assertEquals("error", OneStepFlow.run(configured("host=127.0.0.1|port=" + port
                + "|path=/slow|httpMethod=GET|connectionTimeout=2000|dataTimeout=300|numberOfRetries=0"), message));
        assertEquals("07012", message.get("error.code"));

        slowCalls.set(0);
        message = new DefaultMessage();
        // With one retry after 10 ms the second request is fast, and a count of 2 shows it was
        // resent exactly once.
        assertEquals("success", OneStepFlow.run(configured("host=127.0.0.1|port=" + port
                + "|path=/slow|httpMethod=GET|connectionTimeout=2000|dataTimeout=300|numberOfRetries=1|retryInterval=10"), message));
        assertEquals("200", message.get("returnCode"));
        assertEquals(2, slowCalls.get());
    }

    @Test
    public void cookiesComeBackOnTheNextCallUnlessIgnored() throws Exception {
        HttpActivity keeping = activity("port=" + port + "|path=/cookie|httpMethod=GET");
        HttpActivity ignoring = activity("port=" + port + "|path=/cookie|httpMethod=GET|ignoreCookieStore=true");
        // Each activity's first run gets the session cookie; the second run on the same instance
        // shows whether the cookie was sent back.
        for (HttpActivity activity : new HttpActivity[] {keeping, ignoring}) {
            assertEquals("success", OneStepFlow.run(activity, new DefaultMessage()));
        }
        Message kept = new DefaultMessage();
        Message ignored = new DefaultMessage();
        OneStepFlow.run(keeping, kept);
        OneStepFlow.run(ignoring, ignored);

        assertEquals("cookie=session=s1", kept.get("response"));
        // Without a Cookie header getHeader returns null, which prints as "cookie=null".
        assertEquals("cookie=null", ignored.get("response"));
    }

    @Test
    public void proxyGetsTheCallAndItsCredentialsOnChallenge() throws Exception {
        Message message = new DefaultMessage();
        // The activity reaches the target host only through the Jetty port given as the proxy. It
        // answers the 407 challenge with user:pw, and the expected text shows the path "orders"
        // arriving as "/orders".
        assertEquals("success", OneStepFlow.run(configured("host=target.invalid|port=80|path=orders|httpMethod=GET|connectionTimeout=2000|dataTimeout=2000"
                + "|useProxy=true|proxyHost=127.0.0.1|proxyPort=" + port + "|proxyUsername=user|proxyPassword=pw"), message));
        assertEquals("proxied target.invalid/orders as user:pw", message.get("response"));
    }
}
