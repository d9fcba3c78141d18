/*
 * Exposes a CXF SOAP endpoint in POJO mode for the hook service interface on a free loopback port.
 * Each call runs through the WAR pre-processor, an inline flow and then the WAR post-processor.
 * The call helper posts an envelope with an input characteristic name (id 1) carrying the given
 * value and an empty output characteristic score (id 2), and returns the raw response text, fault
 * or not. The flow writes the name's length into id 2 with code 0, or, for an empty name, sets
 * return code 42 with an error message.
 */
package com.zalmeto.eda.enterprise.transact.ws;

import static org.junit.Assert.assertTrue;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.transact.TrsDataImpl;
import com.zalmeto.eda.enterprise.transact.camel.processor.TransactHookWarPostProcessor;
import com.zalmeto.eda.enterprise.transact.camel.processor.TransactHookWarPreProcessor;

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
 * Transact hook over SOAP (060): a CXF endpoint with the hook service interface, the WAR pre- and
 * post-processor around a flow; the answered request and a flow that ends with a return code.
 */
public class TransactHookSoapTest {

    private static CamelContext camel;
    private static String address;

    @BeforeClass
    public static void start() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        // The same address serves as the endpoint URI and as the target of call, so both stay in
        // step.
        address = "http://127.0.0.1:" + port + "/transacthook";
        TransactHookWarPreProcessor pre = new TransactHookWarPreProcessor();
        // trsData is the entry shared by both processors and the inline flow, so the keys set here
        // and at the post-processor must match the flow's message.get.
        pre.setInputKey("trsData");
        pre.setProcessFlowKey("__ProcessFlowId");
        TransactHookWarPostProcessor post = new TransactHookWarPostProcessor();
        post.setInputKey("trsData");
        // The flow puts its error text under this key; the second test shows it reaching the
        // answer's desc.
        post.setErrorMessageKey("error.message");
        camel = new DefaultCamelContext();
        camel.addRoutes(new RouteBuilder() {
            @Override
            public void configure() {
                from("cxf://" + address + "?serviceClass=" + TransactHookService.class.getName() + "&dataFormat=POJO")
                    .process(pre)
                    // the flow: the score is the length of the name; an empty name ends with return code 42
                    .process(exchange -> {
                        Message message = exchange.getIn().getBody(Message.class);
                        TrsDataImpl data = (TrsDataImpl) message.get("trsData");
                        String name = data.getValueById("1");
                        // A null as well as an empty name takes the error branch.
                        if (name == null || name.isEmpty()) {
                            // Return code 42 and the error.message entry reach the answer as
                            // <code>42</code><desc>no name</desc>, in place of the code kept in
                            // the data.
                            message.setReturnCode("42");
                            message.put("error.message", "no name");
                        } else {
                            // Example: Smith gives "5" in the output characteristic.
                            data.setValueById("2", String.valueOf(name.length()));
                            data.setCode("0");
                        }
                    })
                    .process(post);
            }
        });
        camel.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        camel.stop();
    }

    private static String call(String name) throws Exception {
        // The name is inserted as it stands, so only text without XML markup characters keeps the
        // envelope well formed.
        String body = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
            + "<t:transactHookRequest xmlns:t=\"http://ws.transact.enterprise.eda.zalmeto.com/\">"
            + "<characteristic><mapping>input</mapping><name>name</name><trsCritId>1</trsCritId><value>" + name + "</value></characteristic>"
            + "<characteristic><mapping>output</mapping><name>score</name><trsCritId>2</trsCritId></characteristic>"
            + "<workflow>hook-score</workflow></t:transactHookRequest></soap:Body></soap:Envelope>";
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
        connection.setRequestProperty("SOAPAction", "\"\"");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws for status 400 and above, so a fault answer is read from the error
        // stream; either way the body text is returned for the assertions.
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        try (InputStream answer = in) {
            return new String(answer.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void answersTheScore() throws Exception {
        String answer = call("Smith");

        assertTrue(answer, answer.contains("transactHookResponse"));
        // 5 is the length of Smith, written by the flow into the score characteristic.
        assertTrue(answer, answer.contains("<value>5</value>"));
        assertTrue(answer, answer.contains("<code>0</code>"));
    }

    @Test
    public void returnCodeOfTheFlowReplacesCodeAndDescription() throws Exception {
        // An empty name drives the flow into its return-code branch.
        String answer = call("");

        assertTrue(answer, answer.contains("<code>42</code><desc>no name</desc>"));
    }
}
