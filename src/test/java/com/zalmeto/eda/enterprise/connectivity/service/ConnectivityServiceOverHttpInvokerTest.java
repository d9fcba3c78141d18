/*
 * Exports DefaultConnectivityService over Spring's HTTP invoker on a Jetty endpoint inside Camel,
 * and calls it through an HttpInvokerProxyFactoryBean proxy as a remote Java client would. The
 * service is given a CamelRouter over the same context. The tests depend on its calls reaching
 * direct:connectivity_Service_Flow, where the request processor, an inline step and the response
 * processor run in turn. The inline step reads __ProcessFlowId: "failing" throws, and any other id
 * adds applicant.score to the "response" map. The context and client are shared by all tests, and
 * setup finishes camel.start() before the proxy is built.
 */
package com.zalmeto.eda.enterprise.connectivity.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.Map;

import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.impl.DefaultCamelContext;
import org.apache.camel.impl.SimpleRegistry;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.remoting.RemoteAccessException;
import org.springframework.remoting.httpinvoker.HttpInvokerProxyFactoryBean;

import com.zalmeto.eda.connectivity.service.api.CharacteristicMetadataBuilder;
import com.zalmeto.eda.connectivity.service.api.ConnectivityRequestFacade;
import com.zalmeto.eda.connectivity.service.api.ConnectivityResponse;
import com.zalmeto.eda.connectivity.service.api.ConnectivityResponseFacade;
import com.zalmeto.eda.connectivity.service.api.ConnectivityService;
import com.zalmeto.eda.connectivity.service.api.DefaultConnectivityRequest;
import com.zalmeto.eda.enterprise.connectivity.camel.processor.ConnectivityRequestProcessor;
import com.zalmeto.eda.enterprise.connectivity.camel.processor.ConnectivityResponseProcessor;
import com.zalmeto.eda.enterprise.connectivity.converter.ConnectivityDataTypeConverter;
import com.zalmeto.eda.enterprise.connectivity.converter.GroovyAwareDataTypeConverter;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.camel.processor.RmiJettyHttpComponentFactory;
import com.zalmeto.eda.enterprise.core.camel.processor.SpringHttpInvokerServiceExporter;
import com.zalmeto.eda.enterprise.core.camel.processor.SpringRmiHttpBinding;
import com.zalmeto.eda.enterprise.core.router.CamelRouter;
import com.zalmeto.eda.enterprise.metrics.DefaultMetricsService;

/**
 * ConnectivityService.execute as a Java client calls it: HTTP invoker to the exported DefaultConnectivityService,
 * the route connectivity_Service_Flow (request processor, the flow, response processor) and back; the output value
 * is converted by its metadata; failures come back as error codes in the response metadata.
 */
public class ConnectivityServiceOverHttpInvokerTest {

    /**
     * Static so that the one context started in exportService serves every test and is stopped in
     * stop.
     */
    private static DefaultCamelContext camel;
    private static ConnectivityService client;

    @BeforeClass
    public static void exportService() throws Exception {
        SimpleRegistry registry = new SimpleRegistry();
        // Registered under the name the rmijetty URI refers to with #springRmiHttpBinding.
        registry.put("springRmiHttpBinding", new SpringRmiHttpBinding());
        camel = new DefaultCamelContext(registry);
        // The component name must match the scheme used by the first route.
        camel.addComponent("rmijetty", new RmiJettyHttpComponentFactory().create());

        CamelRouter router = new CamelRouter();
        router.setCamelContext(camel);
        DefaultMetricsService metrics = new DefaultMetricsService(false);
        DefaultConnectivityService service = new DefaultConnectivityService();
        service.setRouter(router);
        service.setMetricsService(metrics);
        // Called by hand after the router and metrics are set, as a Spring container would.
        service.afterPropertiesSet();
        SpringHttpInvokerServiceExporter exporter = new SpringHttpInvokerServiceExporter();
        exporter.setService(service);
        exporter.setServiceInterface(ConnectivityService.class);
        // The exporter is used as a route processor, so each HTTP request on the rmijetty endpoint
        // reaches the service through it.
        exporter.afterPropertiesSet();
        // Converts output values by the request's characteristic metadata: the string "712" set by
        // the flow comes back as Integer 712 because applicant.score is declared with
        // addIntegerType.
        ConnectivityResponseProcessor response = new ConnectivityResponseProcessor(
                new GroovyAwareDataTypeConverter<>(new ConnectivityDataTypeConverter()));

        // The route and the proxy URL both use this one port.
        int port = freePort();
        camel.addRoutes(new RouteBuilder() {
            @Override
            public void configure() {
                from("rmijetty:http://127.0.0.1:" + port + "/cx/connectivityService?httpBinding=#springRmiHttpBinding")
                        .process(exporter);
                // The route the service's router must reach; the response and error-code tests
                // depend on this name.
                from("direct:connectivity_Service_Flow")
                        .process(new ConnectivityRequestProcessor())
                        .process(exchange -> {
                            // stands for the flow named by __ProcessFlowId
                            Message message = exchange.getIn().getBody(Message.class);
                            if ("failing".equals(message.get("__ProcessFlowId"))) {
                                throw new IllegalStateException("flow failed");
                            }
                            @SuppressWarnings("unchecked")
                            Map<String, Object> out = (Map<String, Object>) message.get("response");
                            // Written as a string so that the response processor's conversion to
                            // Integer is exercised.
                            out.put("applicant.score", "712");
                            // Set as the out body so that the next processor in the pipeline
                            // receives it as its in body.
                            exchange.getOut().setBody(message);
                        })
                        .process(response);
            }
        });
        camel.start();

        HttpInvokerProxyFactoryBean proxy = new HttpInvokerProxyFactoryBean();
        // Must equal the rmijetty path above; afterPropertiesSet builds the proxy that getObject
        // returns.
        proxy.setServiceUrl("http://127.0.0.1:" + port + "/cx/connectivityService");
        proxy.setServiceInterface(ConnectivityService.class);
        proxy.afterPropertiesSet();
        client = (ConnectivityService) proxy.getObject();
    }

    @AfterClass
    public static void stop() throws Exception {
        camel.stop();
    }

    /**
     * Builds a request for the given flow id with service, user and tenant set and one input
     * value, applicant.name. Its metadata declares that field as a string of length 20 and
     * applicant.score as an integer of length 4.
     */
    private static DefaultConnectivityRequest request(String flowId) {
        DefaultConnectivityRequest request = new DefaultConnectivityRequest(flowId);
        new ConnectivityRequestFacade(request).setServiceId("origination").setUserId("ann").setTenantId("example")
                .putAllCharacteristicValue(Collections.singletonMap("applicant.name", "Ann"));
        request.getRequestMap().put("characteristic metadata", new CharacteristicMetadataBuilder()
                .addStringType("applicant.name", 20, true, false)
                .addIntegerType("applicant.score", 4, false, true).build());
        return request;
    }

    @Test
    public void responseCarriesTheFlowsOutputConvertedByItsMetadata() {
        // Goes through the HTTP proxy, so the request and the response are both serialized over
        // the wire.
        ConnectivityResponse response = client.execute(request("score"));
        ConnectivityResponseFacade facade = new ConnectivityResponseFacade(response);
        // A null error code means success; otherwise the error message becomes the assertion text.
        assertNull(facade.getErrorMessage(), facade.getErrorCode());
        assertEquals(Integer.valueOf(712), facade.getCharacteristicValueMap().get("applicant.score"));
        // The flow only set applicant.score, yet the input value comes back too in the response
        // map.
        assertEquals("Ann", facade.getCharacteristicValueMap().get("applicant.name"));
        assertNotNull(facade.getExecutionTimeInMillis());
    }

    @Test
    public void failingFlowAndMissingRequestComeBackAsErrorCodes() {
        ConnectivityResponseFacade failed = new ConnectivityResponseFacade(client.execute(request("failing")));
        // The flow's exception comes back as code 29001 in the response metadata rather than as a
        // remote exception, and the message text holds the code too.
        assertEquals("29001", failed.getErrorCode());
        assertTrue(failed.getErrorMessage(), failed.getErrorMessage().contains("29001"));
        // A null request also returns a response, with code 29003, instead of throwing.
        assertEquals("29003", new ConnectivityResponseFacade(client.execute(null)).getErrorCode());
    }

    @Test
    public void requestCarryingAClassOutsideTheInvocationTypesIsNotRead() {
        DefaultConnectivityRequest request = request("score");
        // java.io.File is outside the types the exporter accepts in an invocation, so the request
        // body is refused and the proxy raises RemoteAccessException instead of returning an error
        // code.
        request.getRequestMap().put("attachment", new File("report.txt"));
        try {
            client.execute(request);
            fail("a request body holding a java.io.File must not be deserialized");
        } catch (RemoteAccessException expected) {
            // refused by the exporter
        }
    }

    /**
     * Binds to port 0 to get a free port from the system and closes the socket at once, so that
     * Jetty can bind the port.
     */
    private static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }
}
