/*
 * Starts one CXF SOAP endpoint on a free loopback port before the class runs and stops it
 * afterwards, then posts hand-built SOAP envelopes to it over HttpURLConnection. Each request
 * passes through the Preprocessor, then an inline flow step that works on the shared Message, then
 * the Postprocessor, in that order. The flow step can therefore read the keys the Preprocessor
 * fills, and the Postprocessor can read the key the flow step writes. The two tests differ only in
 * the process flow id they send: one the inline step knows and one it doesn't.
 */
package com.zalmeto.eda.enterprise.ipf.ws;

import static org.junit.Assert.assertTrue;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.camel.processor.Postprocessor;
import com.zalmeto.eda.enterprise.core.camel.processor.Preprocessor;
import com.zalmeto.eda.enterprise.core.utils.XMLTransmutator;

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
import org.w3c.dom.Document;

/**
 * IpfWebService over SOAP (039 with 026): Preprocessor takes the process flow id and the request (its input parsed
 * by XMLTransmutator), a flow answers under the response key, Postprocessor answers return code and output; a flow
 * that ends with an exception answers 00028 and the exception's text.
 */
public class IpfWebServiceSoapTest {

    private static CamelContext camel;
    private static String address;

    @BeforeClass
    public static void start() throws Exception {
        int port;
        // Binding port 0 lets the OS pick a free loopback port, and the socket is closed at once
        // so the CXF endpoint can bind that same port when the context starts.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        address = "http://127.0.0.1:" + port + "/ipf";
        Preprocessor pre = new Preprocessor();
        pre.setRequestKey("request");
        // The XMLTransmutator parses the request's input text into a Document and stores it under
        // document, the key the flow step below reads.
        pre.setTransmutatedDataKey("document");
        pre.setTransmutator(new XMLTransmutator());
        Postprocessor post = new Postprocessor();
        // The answer is taken from data, so this key must match the one the flow step puts its
        // greeting under.
        post.setResponseKey("data");
        post.setReturnCodeKey("returnCode");
        camel = new DefaultCamelContext();
        camel.addRoutes(new RouteBuilder() {
            @Override
            public void configure() {
                from("cxf://" + address + "?serviceClass=" + IpfWebService.class.getName() + "&dataFormat=POJO")
                    .process(pre)
                    // the flow "greeting" greets the request's name; another flow fails
                    .process(exchange -> {
                        Message message = exchange.getIn().getBody(Message.class);
                        // For greeting, the input <name>World</name> parses to a root element
                        // whose text content is World, so data becomes Hello, World!.
                        if ("greeting".equals(message.get("__ProcessFlowId"))) {
                            Document document = (Document) message.get("document");
                            message.put("data", "Hello, " + document.getDocumentElement().getTextContent() + "!");
                        } else {
                            // Any other flow id sets an exception instead of data, and the failing
                            // test expects the Postprocessor to turn it into return code 00028
                            // with the exception's message as output.
                            message.setException(new IllegalStateException("no such flow"));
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

    /**
     * Builds the envelope by string concatenation. The flow id goes in unescaped, so it must not
     * contain XML markup, while the input is entity-escaped so it travels as text rather than as
     * child elements.
     */
    private static String call(String flow) throws Exception {
        String body = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
            + "<w:ipfService xmlns:w=\"http://ws.ipf.enterprise.eda.zalmeto.com/\"><ProcessFlowId>" + flow + "</ProcessFlowId>"
            + "<UniversalRequest><input>&lt;name&gt;World&lt;/name&gt;</input></UniversalRequest></w:ipfService>"
            + "</soap:Body></soap:Envelope>";
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
        // SOAP 1.1 over HTTP expects a SOAPAction header, and an empty quoted value is sent with
        // the text/xml body.
        connection.setRequestProperty("SOAPAction", "\"\"");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Statuses of 400 and above, as a SOAP fault can carry, are read from the error stream,
        // because getInputStream throws an IOException for them; either way the caller gets the
        // body.
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        try (InputStream answer = in) {
            return new String(answer.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void answersTheFlowsOutput() throws Exception {
        String answer = call("greeting");

        assertTrue(answer, answer.contains("<output>Hello, World!</output>"));
        assertTrue(answer, answer.contains("<returnCode>0</returnCode>"));
    }

    @Test
    public void failedFlowAnswers00028() throws Exception {
        String answer = call("other");

        assertTrue(answer, answer.contains("<output>no such flow</output>"));
        assertTrue(answer, answer.contains("<returnCode>00028</returnCode>"));
    }
}
