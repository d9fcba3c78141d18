/*
 * Builds a Camel route on Jetty the way the example wires the REST entry, and calls it with
 * HttpURLConnection. JSON bodies are unmarshalled into a HashMap, and
 * ConnectivityRequestRestProcessor checks BASIC credentials, then puts the request and the flow id
 * taken from the first path segment into a Message. An inline step stands for the flow and answers
 * only when no exception is set. ConnectivityResponseRestProcessor turns either that answer or the
 * error into the reply, which is marshalled back to JSON. Authentication comes from a "simple"
 * service holding one user, alice with s3cret, wrapped by a "basic" authenticator.
 */
package com.zalmeto.eda.enterprise.rest.camel.processor.cpf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.camel.CamelContext;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.impl.DefaultCamelContext;
import org.apache.camel.model.dataformat.JsonLibrary;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.rest.api.cpf.ConnectivityRequestRest;
import com.zalmeto.eda.enterprise.rest.api.cpf.ConnectivityResponseRest;
import com.zalmeto.eda.enterprise.rest.authentication.client.AuthenticatorFactory;
import com.zalmeto.eda.enterprise.rest.authentication.provider.AuthenticationServiceFactory;

/**
 * The REST entry as the example wires it: JSON over HTTP, BASIC authentication from the factories, the flow id
 * from the first path segment, the flow's answer (here a step standing for the flow) or the error as JSON.
 */
public class RestConnectivityFlowTest {

    private static CamelContext camel;
    private static int port;

    @BeforeClass
    public static void startRoute() throws Exception {
        AuthenticationServiceFactory services = new AuthenticationServiceFactory();
        services.setAuthServiceName("simple");
        Map<String, Object> params = new HashMap<>();
        params.put("simpleUsername", "alice");
        params.put("simplePassword", "s3cret");
        services.setServiceParams(params);
        // afterPropertiesSet must run before getObject, since it builds the service from the name
        // and params set above.
        services.afterPropertiesSet();
        AuthenticatorFactory authenticators = new AuthenticatorFactory();
        authenticators.setAuthService(services.getObject());
        authenticators.setAuthMethod("basic");
        // Same order here: the authenticator is built from the service and method, then handed to
        // the request processor.
        authenticators.afterPropertiesSet();

        ConnectivityRequestRestProcessor request = new ConnectivityRequestRestProcessor();
        request.setAuthenticator(authenticators.getObject());
        port = freePort();
        camel = new DefaultCamelContext();
        camel.addRoutes(new RouteBuilder() {
            @Override
            public void configure() {
                // matchOnUriPrefix lets any path under /cx/rest/ reach the route, so
                // /cx/rest/scoreFlow names the flow scoreFlow.
                from("jetty:http://127.0.0.1:" + port + "/cx/rest/?matchOnUriPrefix=true")
                        .unmarshal().json(JsonLibrary.Jackson, HashMap.class)
                        .process(request)
                        .process(exchange -> {
                            // stands for the flow named by __ProcessFlowId: it answers with the flow id and the body
                            Message message = exchange.getIn().getBody(Message.class);
                            // A failed authentication leaves an exception on the message; the step
                            // then passes the message on unchanged so that the response processor
                            // renders the error.
                            if (message.getException() == null) {
                                ConnectivityRequestRest in = (ConnectivityRequestRest) message.get("rest.request");
                                ConnectivityResponseRest out = new ConnectivityResponseRest();
                                Map<String, Object> body = new HashMap<>();
                                // Echoing __ProcessFlowId and the request body lets the tests
                                // check both the flow id and the unmarshalled JSON.
                                body.put("flow", message.get("__ProcessFlowId"));
                                body.put("echo", in.getBody());
                                out.setBody(body);
                                message.put("rest.response", out);
                            }
                            exchange.getOut().setBody(message);
                        })
                        .process(new ConnectivityResponseRestProcessor())
                        .marshal().json(JsonLibrary.Jackson);
            }
        });
        camel.start();
    }

    @AfterClass
    public static void stopRoute() throws Exception {
        camel.stop();
    }

    @Test
    public void authenticatedCallRunsTheFlowNamedByThePath() throws Exception {
        String[] answer = post("/cx/rest/scoreFlow", "alice:s3cret", "{\"amount\":12}");
        assertEquals("200", answer[0]);
        assertTrue(answer[1], answer[1].contains("\"flow\":\"scoreFlow\""));
        assertTrue(answer[1], answer[1].contains("\"echo\":{\"amount\":12}"));
    }

    @Test
    public void wrongPasswordOrMissingHeaderIsUnauthorized() throws Exception {
        String[] wrong = post("/cx/rest/scoreFlow", "alice:nope", "{}");
        assertEquals("401", wrong[0]);
        // Both a wrong password and a missing Authorization header give status 401; the error body
        // carries "[401]".
        assertTrue(wrong[1], wrong[1].contains("[401]"));
        assertEquals("401", post("/cx/rest/scoreFlow", null, "{}")[0]);
    }

    private static String[] post(String path, String credentials, String json) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (credentials != null) {
            // Encodes "user:password" as UTF-8 and Base64, the BASIC scheme; a null credentials
            // value sends no header at all.
            c.setRequestProperty("Authorization",
                    "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        int status = c.getResponseCode();
        // HttpURLConnection throws on getInputStream for statuses of 400 and up, so the error
        // stream is read for those.
        try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String[] {String.valueOf(status), new String(in.readAllBytes(), StandardCharsets.UTF_8)};
        }
    }

    private static int freePort() throws IOException {
        // The socket is closed before the route starts so that Jetty can bind the same port.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }
}
