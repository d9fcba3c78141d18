/*
 * Starts one Camel context with a CXF SOAP endpoint in PAYLOAD mode on a loopback port and sends
 * raw SOAP envelopes to it over HttpURLConnection. A request passes through the request
 * transformer into a Message, then through an inline flow that rewrites the "data" entry or
 * records an exception, then through the response transformer that builds the reply. Any exception
 * on the route goes to PayloadSoapErrorHandler. The context is started once before all tests and
 * stopped after them, and both tests share it through static fields.
 */
package com.zalmeto.eda.enterprise.webservice;

import static org.junit.Assert.assertTrue;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerException;
import com.zalmeto.eda.enterprise.webservice.camel.processor.transformers.PayloadSoapRequestTransformer;
import com.zalmeto.eda.enterprise.webservice.camel.processor.transformers.PayloadSoapResponseTransformer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.camel.CamelContext;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.impl.DefaultCamelContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Payload SOAP listener (063): a CXF endpoint in PAYLOAD mode, the request transformer puts the body under the
 * input key, a flow answers under the output key, the response transformer answers it; a flow that ends with an
 * exception is answered as a SOAP fault by the error handler.
 */
public class PayloadSoapListenerTest {

    /**
     * Both fields are set once in start() and read by call() and stop().
     */
    private static CamelContext camel;
    private static String address;

    @BeforeClass
    public static void start() throws Exception {
        // Binding to port 0 makes the OS pick a free port. The socket is closed at once so that
        // CXF can bind that same port.
        int port;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        address = "http://127.0.0.1:" + port + "/greeting";
        PayloadSoapRequestTransformer request = new PayloadSoapRequestTransformer();
        // Both keys must equal the name the flow reads and writes, "data". With any other name,
        // message.get("data") would be null and data.contains would throw, which turns every
        // request into a fault.
        request.setInputDataKey("data");
        PayloadSoapResponseTransformer response = new PayloadSoapResponseTransformer();
        response.setOutputDataKey("data");
        camel = new DefaultCamelContext();
        camel.addRoutes(new RouteBuilder() {
            @Override
            public void configure() {
                // The handler is declared before from(...) so that it covers this builder's route.
                // handled(true) stops the exception from failing the exchange further, so the
                // reply is whatever PayloadSoapErrorHandler leaves on it.
                onException(Exception.class).handled(true).process(new PayloadSoapErrorHandler());
                from("cxf://" + address + "?dataFormat=PAYLOAD")
                    .process(request)
                    // the flow: <name>X</name> becomes <greeting>Hello, X!</greeting>; no name fails the flow
                    .process(exchange -> {
                        Message message = exchange.getIn().getBody(Message.class);
                        String data = (String) message.get("data");
                        if (data.contains("<name>")) {
                            // "(?s)" lets ".*" match across line breaks, so the whole payload,
                            // including any text around the name element, is replaced. For
                            // example, "<name>World</name>" becomes "<greeting>Hello,
                            // World!</greeting>".
                            message.put("data", data.replaceAll("(?s).*<name>(.*)</name>.*", "<greeting>Hello, $1!</greeting>"));
                        } else {
                            // The exception is recorded on the Message rather than thrown.
                            // failedFlowIsAnsweredWithAFault expects it to reach the client as a
                            // SOAP fault whose faultstring begins with this code.
                            message.setException(new InterfaceBrokerException("00028"));
                        }
                    })
                    .process(response);
            }
        });
        camel.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        camel.stop();
    }

    private static String call(String payload) throws Exception {
        // The envelope uses the SOAP 1.1 namespace. In PAYLOAD mode the endpoint takes a full
        // envelope and hands only the body content to the route.
        String body = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
            + payload + "</soap:Body></soap:Envelope>";
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
        // SOAP 1.1 over HTTP carries the action in a quoted SOAPAction header together with a
        // text/xml content type.
        connection.setRequestProperty("SOAPAction", "\"greet\"");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection throws from getInputStream when the status is 400 or above, so a fault
        // reply has to be read from the error stream.
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        try (InputStream answer = in) {
            return new String(answer.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void answersTheFlowsOutput() throws Exception {
        String answer = call("<name>World</name>");

        assertTrue(answer, answer.contains("<greeting>Hello, World!</greeting>"));
    }

    @Test
    public void failedFlowIsAnsweredWithAFault() throws Exception {
        String answer = call("<nobody/>");

        assertTrue(answer, answer.contains("Fault"));
        // Checks that the faultstring starts with the error code the flow set, followed by " : ".
        assertTrue(answer, answer.contains("<faultstring>00028 : "));
    }
}
