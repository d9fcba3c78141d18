/*
 * Serves OUGWService over CXF in POJO mode on a free loopback port. SoapRequestTransformer fills
 * the message from the request, and an inline flow then either rewrites the data entry or records
 * an exception. SoapResponseTransformer with an ErrorHandler writes the message back as key and
 * value items, including a return code. The call helper sends a workflow name with one data item
 * holding an escaped <name>World</name>, and returns the answer text, fault or not.
 */
package com.zalmeto.eda.enterprise.ug.camel;

import static org.junit.Assert.assertTrue;

import com.brametia.osgi.oug.components.ougwebcomponent.OUGWService;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerException;
import com.zalmeto.eda.enterprise.ug.camel.processor.ErrorHandler;
import com.zalmeto.eda.enterprise.ug.camel.processor.SoapRequestTransformer;
import com.zalmeto.eda.enterprise.ug.camel.processor.SoapResponseTransformer;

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
 * UG SOAP service (001): a CXF endpoint with OUGWService, SoapRequestTransformer (workflow name and key/value pairs into
 * the message), a flow, SoapResponseTransformer (the message's entries and the return code back as pairs); a flow that
 * ends with an exception answers its error code.
 */
public class UgSoapServiceTest {

    private static CamelContext camel;
    private static String address;

    @BeforeClass
    public static void start() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        address = "http://127.0.0.1:" + port + "/ug";
        SoapResponseTransformer response = new SoapResponseTransformer();
        response.setErrorHandler(new ErrorHandler());
        camel = new DefaultCamelContext();
        camel.addRoutes(new RouteBuilder() {
            @Override
            public void configure() {
                // The same address string is used for the endpoint and for call.
                from("cxf://" + address + "?serviceClass=" + OUGWService.class.getName() + "&dataFormat=POJO")
                    .process(new SoapRequestTransformer())
                    // the flow "greeting": <name>X</name> becomes <greeting>Hello, X!</greeting>; another flow fails
                    .process(exchange -> {
                        Message message = exchange.getIn().getBody(Message.class);
                        // __ProcessFlowId carries the request's workflow_name.
                        if ("greeting".equals(message.get("__ProcessFlowId"))) {
                            // The greedy group takes everything between the first <name> and the
                            // last </name>: <name>World</name> becomes <greeting>Hello,
                            // World!</greeting>.
                            message.put("data", ((String) message.get("data")).replaceAll("<name>(.*)</name>", "<greeting>Hello, $1!</greeting>"));
                        } else {
                            // The exception is recorded on the message rather than thrown, so the
                            // response transformer still runs and answers 32002 as the return
                            // code.
                            message.setException(new InterfaceBrokerException("32002"));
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

    private static String call(String workflow) throws Exception {
        String body = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
            + "<u:ougWS xmlns:u=\"http://ougwebcomponent.components.oug.osgi.brametia.com/\"><workflow_name>" + workflow
            + "</workflow_name><data_flux><item>data</item><item>&lt;name&gt;World&lt;/name&gt;</item></data_flux>"
            + "</u:ougWS></soap:Body></soap:Envelope>";
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
        connection.setRequestProperty("SOAPAction", "\"\"");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws for status 400 and above, so a fault body is read from the error
        // stream instead.
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        try (InputStream answer = in) {
            return new String(answer.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void answersTheFlowsEntries() throws Exception {
        String answer = call("greeting");

        assertTrue(answer, answer.contains("Hello, World!"));
        // Return code 0 marks a flow that ended without an exception.
        assertTrue(answer, answer.contains("<item>return code</item><item>0</item>"));
    }

    @Test
    public void failedFlowAnswersItsErrorCode() throws Exception {
        String answer = call("other");

        // The code given to InterfaceBrokerException comes back as the return code item.
        assertTrue(answer, answer.contains("<item>return code</item><item>32002</item>"));
    }
}
