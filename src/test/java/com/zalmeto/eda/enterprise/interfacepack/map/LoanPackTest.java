/*
 * Starts the example interface pack "loanPack" once per class and keeps the Camel context and
 * service in static fields for other tests. Setup loads the IBDM schemas, builds a FreeMarker
 * template builder and an XML parser that share the key "request.text", and wires
 * MapBasedInterfaceBrokerService to the route direct:loanPack through a CamelRouter. The request
 * and applicant helpers make the data-map request that the tests send. They check a round trip and
 * a missing mandatory value, which must come back as a business error with code 23011.
 */
package com.zalmeto.eda.enterprise.interfacepack.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.camel.CamelContext;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.impl.DefaultCamelContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.zalmeto.eda.ea.api.ib.InterfaceBrokerResponse;
import com.zalmeto.eda.ea.api.ib.datamap.DefaultInterfaceBrokerDataMapRequest;
import com.zalmeto.eda.ea.api.ib.datamap.InterfaceBrokerDataMapResponse;
import com.zalmeto.eda.enterprise.builder.template.TemplateEngineBuilderServiceImpl;
import com.zalmeto.eda.enterprise.core.router.CamelRouter;
import com.zalmeto.eda.enterprise.core.utils.springframework.FileResolver;
import com.zalmeto.eda.enterprise.ibdm.map.IbDataObjectMapFactory;
import com.zalmeto.eda.enterprise.ibdm.processor.IbdmFileProcessor;
import com.zalmeto.eda.enterprise.interfacepack.camel.processor.BufferBuilderProcessor;
import com.zalmeto.eda.enterprise.interfacepack.camel.processor.BufferParserProcessor;
import com.zalmeto.eda.enterprise.metrics.DefaultMetricsService;
import com.zalmeto.eda.enterprise.parser.xml.XmlParserServiceImpl;
import com.zalmeto.eda.enterprise.template.engine.freemarker.FreemarkerTemplateEngine;

/**
 * The example interface pack "loanPack": MapBasedInterfaceBrokerService turns the caller's data map (short names)
 * into an IBDO of the "loan" IBDM and sends it to the route direct:loanPack, where BufferBuilderProcessor writes
 * the request text with the FreeMarker template and BufferParserProcessor parses the answer text back through the
 * physical layout; the response IBDO comes back to the caller as a data map.
 */
public class LoanPackTest {

    /**
     * Public and static so that InterfacePackDispatchTest can start this setup and add its own
     * routes to the same context.
     */
    public static CamelContext camel;
    public static MapBasedInterfaceBrokerService service;

    @BeforeClass
    public static void start() throws Exception {
        System.setProperty("ib.home", new File("example").getAbsolutePath());
        new FileResolver().setApplicationHomeDirKey("ib.home");
        IbdmFileProcessor ibdm = new IbdmFileProcessor();
        ibdm.setFileExtension(".xml");
        // The "loan" IBDM must be in the registry before the builder and parser below are given
        // its name.
        ibdm.load();

        FreemarkerTemplateEngine engine = new FreemarkerTemplateEngine();
        engine.setTemplateFolderPath("utilities/templates");
        // init runs after the folder is set, so templates are looked up under utilities/templates
        // of the example home.
        engine.init();
        BufferBuilderProcessor builder = new BufferBuilderProcessor();
        builder.setBuilderService(new TemplateEngineBuilderServiceImpl(engine, "loan-request.ftl"));
        builder.setIbdmName("loan");
        builder.setInputKey("ibdo.request");
        // The parser reads its data from the same key, request.text, so the text the template
        // writes is the text parsed back.
        builder.setOutputKey("request.text");
        builder.setOutputStorageKey("request.stored");
        BufferParserProcessor parser = new BufferParserProcessor();
        parser.setParserService(new XmlParserServiceImpl());
        parser.setIbdoFactory(IbDataObjectMapFactory.INSTANCE);
        parser.setIbdmName("loan");
        parser.setDataKey("request.text");
        parser.setResultKey("ibdo.response");
        parser.setDataStorageKey("response.stored");
        // The "response" layout is the request layout file, since the text being parsed is the
        // request text.
        parser.setPhysicalLayoutMap(Collections.singletonMap("response", "utilities/layout/loan-request.xml"));
        // init runs after all setters, including the layout map.
        parser.init();

        camel = new DefaultCamelContext();
        camel.addRoutes(new RouteBuilder() {
            @Override
            public void configure() {
                // the data source is left out: its answer is the request text itself
                from("direct:loanPack").process(builder).process(parser);
            }
        });
        camel.start();
        CamelRouter router = new CamelRouter();
        router.setCamelContext(camel);
        service = new MapBasedInterfaceBrokerService();
        service.setRouter(router);
        service.setIbdoFactory(IbDataObjectMapFactory.INSTANCE);
        service.setMetricsService(new DefaultMetricsService(false));
        // These keys must match the builder's input key and the parser's result key, or the IBDO
        // would not reach the template or come back from the parser.
        service.setParsedRequestKey("ibdo.request");
        service.setParsedResponseKey("ibdo.response");
        // Called by hand after the setters, as Spring would after injection.
        service.afterPropertiesSet();
    }

    @AfterClass
    public static void stop() throws Exception {
        camel.stop();
    }

    public static DefaultInterfaceBrokerDataMapRequest request(Map<String, Object> data) {
        DefaultInterfaceBrokerDataMapRequest request = new DefaultInterfaceBrokerDataMapRequest();
        // The pack id names the route: "loanPack" makes the service send to direct:loanPack;
        // InterfacePackDispatchTest overrides it.
        request.setInterfacePackId("loanPack");
        request.setState(0);
        request.setRequestDataMap(data);
        return request;
    }

    public static Map<String, Object> applicant() {
        Map<String, Object> data = new LinkedHashMap<>();
        // Keys are short names in GROUP.FIELD form; the response nests them the same way under the
        // model name, for example APP.FN as loan → APP → FN.
        data.put("APP.ID", 7);
        data.put("APP.FN", "Ann");
        data.put("APP.LN", "Lee");
        data.put("APP.DOB", "1990-03-01");
        data.put("APP.NID", "12345678901");
        data.put("APP.INC", "52000.50");
        data.put("APP.ST", "M");
        return data;
    }

    @Test
    public void dataMapGoesThroughThePackAndComesBack() throws Exception {
        InterfaceBrokerDataMapResponse response = (InterfaceBrokerDataMapResponse) service.execute(request(applicant()));
        assertEquals(java.util.Arrays.toString(response.getMessages()), InterfaceBrokerResponse.STATUS_CODE_OK, response.getStatusCode());
        // by short names under the model's name: values the answer text did not carry are absent
        Map<?, ?> back = (Map<?, ?>) ((Map<?, ?>) response.getResponseDataMap().get("loan")).get("APP");
        assertEquals(back.toString(), "Ann", back.get("FN"));
        assertEquals(back.toString(), "12345678901", back.get("NID"));
        // INC went in as "52000.50" but must be missing from the returned map.
        assertFalse(back.toString(), back.containsKey("INC"));
    }

    @Test
    public void missingMandatoryValueIsABusinessError() throws Exception {
        Map<String, Object> data = applicant();
        // Without the last name, the request breaks the model's rule that lastName is mandatory.
        data.remove("APP.LN");
        InterfaceBrokerResponse response = service.execute(request(data));
        assertEquals(InterfaceBrokerResponse.STATUS_CODE_BUSINESS_ERROR, response.getStatusCode());
        assertEquals("the occurrence rules of the model", "23011", response.getErrorCode());
    }
}
