/*
 * Runs the config-service branch of an interface pack against a local server that holds two
 * versions of one configuration. A toggle read from the example's ff4j.xml, with a tenant
 * condition, decides whether the route calls the server. RequestProcessor builds the call from
 * settings passed in a header, and ResponseProcessor stores the returned configuration in the
 * message under "packSettings". Each test gets a new server and Camel context, both stopped
 * afterwards.
 */
package com.zalmeto.eda.enterprise.interfacepack.configservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.camel.CamelContext;
import org.apache.camel.ProducerTemplate;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.impl.DefaultCamelContext;
import org.apache.camel.model.dataformat.JsonLibrary;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.core.io.FileSystemResource;

import com.zalmeto.eda.enterprise.core.ConfigServiceConfiguration;
import com.zalmeto.eda.enterprise.core.DefaultMessage;
import com.zalmeto.eda.enterprise.core.FF4JToggleDelegator;
import com.zalmeto.eda.enterprise.core.ServiceMetadataHelper;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.configservice.model.FlexibleConfigurationsResponse;
import com.zalmeto.eda.enterprise.core.configservice.model.SearchFlexibleConfiguration;
import com.zalmeto.eda.runtime.common.service.DefaultServiceContext;

import standin.configservice.ConfigServiceServer;

/**
 * The config-service branch of an interface pack: the toggle of the example's ff4j.xml lets the request through
 * for its tenant, RequestProcessor turns the settings into the HTTP call, ResponseProcessor puts the file of the
 * one latest configuration into the message.
 */
public class ConfigServiceRouteTest {

    private ConfigServiceServer configService;
    private CamelContext camel;

    @Before
    public void start() throws Exception {
        configService = new ConfigServiceServer();
        Map<String, String> ids = identifiers();
        // The same identifiers are stored under versions "1" and "2"; the test expects only the
        // later "rate=0.05" to reach the message.
        configService.put("rates", ids, "1", "rate=0.04".getBytes(StandardCharsets.UTF_8));
        configService.put("rates", ids, "2", "rate=0.05".getBytes(StandardCharsets.UTF_8));
        configService.start();

        ConfigServiceToggle toggle = new ConfigServiceToggle();
        toggle.setFf4jToggle(new FF4JToggleDelegator(new FileSystemResource(new java.io.File("example/conf/ff4j.xml").getAbsoluteFile())));
        toggle.setFeatureUid("configService");
        // The flip strategy gets the condition tenant=example, matching the tenantId in the
        // identifiers.
        toggle.setFlipStrategyConditions(Collections.singletonMap("tenant", "example"));
        toggle.setNeedExternalCredential(true);
        // afterPropertiesSet runs after all setters, so the toggle and the processor are built
        // from their final settings.
        toggle.afterPropertiesSet();
        ResponseProcessor response = new ResponseProcessor();
        response.setOutputKey("packSettings");
        response.afterPropertiesSet();

        camel = new DefaultCamelContext();
        camel.addRoutes(new RouteBuilder() {
            @Override
            public void configure() {
                from("direct:configService")
                        .choice().when(toggle)
                            .process(new RequestProcessor())
                            .marshal().json(JsonLibrary.Jackson)
                            .to("jetty:http://127.0.0.1:1/replaced-by-the-settings")
                            .unmarshal().json(JsonLibrary.Jackson, FlexibleConfigurationsResponse.class)
                            .process(response)
                        .end();
            }
        });
        camel.start();
    }

    @After
    public void stop() throws Exception {
        // The route is stopped before the server, so no call is left in flight against a closed
        // port.
        camel.stop();
        configService.stop();
    }

    /**
     * The insertion order is fixed and the same map is used to store and to search, so both sides
     * describe the one configuration.
     */
    private static Map<String, String> identifiers() {
        Map<String, String> ids = new LinkedHashMap<>();
        ids.put("useCase", "origination");
        ids.put("componentId", "loanPack");
        ids.put("tenantId", "example");
        ids.put("branchId", "Default");
        return ids;
    }

    @Test
    public void settingsOfTheLatestVersionReachTheMessage() throws Exception {
        ConfigServiceConfiguration settings = new ConfigServiceConfiguration();
        // The port is read after start, so the URI points at the running server.
        settings.setHostUri("http://127.0.0.1:" + configService.getPort());
        settings.setPath("configuration/dev/data_link/search");
        settings.setMethod("POST");
        settings.setContentType("application/json");
        settings.setBody(new SearchFlexibleConfiguration(null, identifiers(), null, true));
        Message message = new DefaultMessage();
        ServiceMetadataHelper.setServiceContext(message, DefaultServiceContext.newServiceContext());

        ProducerTemplate producer = camel.createProducerTemplate();
        // The settings travel as the cxConfigServiceSettings header, not in the body; the body is
        // the message, which comes back as the exchange's result.
        Object out = producer.requestBodyAndHeader("direct:configService", message, "cxConfigServiceSettings", settings);

        assertEquals("rate=0.05", ((Message) out).get("packSettings"));
    }

    @Test
    public void noSettingsWithoutTheHeaderIsError23016() throws Exception {
        Message message = new DefaultMessage();
        ServiceMetadataHelper.setServiceContext(message, DefaultServiceContext.newServiceContext());
        try {
            // With no settings header, the route fails; Camel wraps the cause, whose message
            // carries code 23016.
            camel.createProducerTemplate().requestBody("direct:configService", message);
            org.junit.Assert.fail();
        } catch (org.apache.camel.CamelExecutionException e) {
            org.junit.Assert.assertTrue(e.getCause().getMessage(), e.getCause().getMessage().contains("23016"));
        }
        // The failed run must have stored nothing in the message.
        assertNull(message.get("packSettings"));
    }
}
