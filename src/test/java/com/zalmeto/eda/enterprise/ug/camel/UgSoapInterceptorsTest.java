/*
 * Builds the CXF endpoint for OUGWService first, adding the header interceptor to its out chain
 * and the fault interceptor to its out-fault chain. Only then does it route from that endpoint
 * instance, so both interceptors apply to the answers. The route converts the SOAP request, fails
 * with an exception for any workflow but greeting, converts the answer and finally sets an
 * X-Served-By header. call returns the connection unread, so tests can inspect status, headers or
 * the error stream.
 */
package com.zalmeto.eda.enterprise.ug.camel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brametia.osgi.oug.components.ougwebcomponent.OUGWService;
import com.zalmeto.eda.enterprise.ug.camel.cxf.SoapMessageOutFaultInterceptor;
import com.zalmeto.eda.enterprise.ug.camel.processor.ErrorHandler;
import com.zalmeto.eda.enterprise.ug.camel.processor.HttpHeaderInterceptor;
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
import org.apache.camel.component.cxf.CxfEndpoint;
import org.apache.camel.impl.DefaultCamelContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The CXF interceptors of the UG SOAP service (001): HttpHeaderInterceptor sends the route's headers as HTTP headers,
 * SoapMessageOutFaultInterceptor answers a failing route with its fixed fault text instead of the exception's.
 */
public class UgSoapInterceptorsTest {

    private static CamelContext camel;
    private static String address;

    @BeforeClass
    public static void start() throws Exception {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The free port comes from a socket on port 0 that is closed right after its number
            // goes into the address.
            address = "http://127.0.0.1:" + socket.getLocalPort() + "/ug";
        }
        SoapResponseTransformer response = new SoapResponseTransformer();
        // The response transformer gets an ErrorHandler, as in the plain service route.
        response.setErrorHandler(new ErrorHandler());
        camel = new DefaultCamelContext();
        // Asking for a CxfEndpoint gives access to its interceptor lists, which are filled here
        // before the context starts.
        final CxfEndpoint endpoint = camel.getEndpoint("cxf://" + address + "?serviceClass=" + OUGWService.class.getName()
            + "&dataFormat=POJO", CxfEndpoint.class);
        endpoint.getOutInterceptors().add(new HttpHeaderInterceptor());
        endpoint.getOutFaultInterceptors().add(new SoapMessageOutFaultInterceptor());
        camel.addRoutes(new RouteBuilder() {
            @Override
            public void configure() {
                // Consuming from the configured instance rather than a URI keeps the added
                // interceptors on this route.
                from(endpoint)
                    .process(new SoapRequestTransformer())
                    .process(exchange -> {
                        // __ProcessFlowId holds the request's workflow_name after
                        // SoapRequestTransformer; any other name fails the exchange.
                        if (!"greeting".equals(exchange.getIn().getBody(com.zalmeto.eda.enterprise.core.api.Message.class).get("__ProcessFlowId"))) {
                            // This detail text must not reach the caller, which the failure test
                            // checks.
                            throw new IllegalStateException("secret detail of the failure");
                        }
                    })
                    .process(response)
                    .setHeader("X-Served-By", constant("ug"));
            }
        });
        camel.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        camel.stop();
    }

    private static HttpURLConnection call(String workflow) throws Exception {
        // data_flux holds key and value items in turn, here the single pair data=x.
        String body = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
            + "<u:ougWS xmlns:u=\"http://ougwebcomponent.components.oug.osgi.brametia.com/\"><workflow_name>" + workflow
            + "</workflow_name><data_flux><item>data</item><item>x</item></data_flux></u:ougWS></soap:Body></soap:Envelope>";
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
        connection.setRequestProperty("SOAPAction", "\"\"");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return connection;
    }

    @Test
    public void routeHeadersBecomeHttpHeaders() throws Exception {
        HttpURLConnection c = call("greeting");
        assertEquals(200, c.getResponseCode());
        assertEquals("ug", c.getHeaderField("X-Served-By"));
    }

    @Test
    public void failingRouteAnswersTheFixedFaultText() throws Exception {
        HttpURLConnection c = call("other");
        // A failing route yields a SOAP fault with status 500, whose body is read from the error
        // stream.
        assertEquals(500, c.getResponseCode());
        try (InputStream in = c.getErrorStream()) {
            String answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(answer, answer.contains("Failed to process SOAP request. Refer to the error log file for details"));
            assertTrue(answer, !answer.contains("secret detail"));
        }
    }
}
