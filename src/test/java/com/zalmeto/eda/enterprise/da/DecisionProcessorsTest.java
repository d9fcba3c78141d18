/*
 * Runs the decision agent processors against a strategy that TestStrategies writes into
 * target/da-processors, with a Spring context from 062-utils.xml supplying the shared ctxFactory.
 * route runs two chains. The map chain is MapNormalizerNode map2idata, then DAAdaptor, then
 * MapNormalizerNode idata2map, driven by mapping.csv. The document chain is InputMappingActivity,
 * DAAdaptor and OutputMappingActivity, driven by xml-mapping.csv. The processors pass data through
 * message keys named in their pipe-separated params: data_key is read and result_key written, so
 * each result_key must match the next data_key. A failed agent call and a blank mapping line are
 * tested separately.
 */
package com.zalmeto.eda.enterprise.da;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalmeto.eda.component.decisionagent.TestStrategies;
import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.DefaultMessage;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.da.impl.MapNormalizer;
import com.zalmeto.eda.enterprise.da.impl.SimpleDAProxyFactory;
import com.zalmeto.eda.enterprise.da.ipf.InputMappingActivity;
import com.zalmeto.eda.enterprise.da.ipf.OutputMappingActivity;
import com.zalmeto.eda.enterprise.da.mapping.impl.CsvMappingMetadataLoader;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContextFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.apache.camel.impl.DefaultCamelContext;
import org.apache.camel.impl.DefaultExchange;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.GenericXmlApplicationContext;

/**
 * The decision agent call as Camel processors: MapNormalizerNode turns the request map into layouts, DAAdaptor calls
 * the agent on them (strategy folder added to the class path) and MapNormalizerNode maps the
 * results back; a failed call takes the error outcome with code 02008.
 */
public class DecisionProcessorsTest {

    /**
     * Used only for its ctxFactory bean and closed in tearDown.
     */
    private static GenericXmlApplicationContext spring;
    private static File folder;

    @BeforeClass
    public static void setUp() throws Exception {
        spring = new GenericXmlApplicationContext("classpath:META-INF/spring/062-utils.xml");
        folder = new File("target/da-processors").getAbsoluteFile();
        folder.mkdirs();
        // Writes the DECIDE strategy that the tests call; an amount of 2.5 comes back as 10.0,
        // four times the input.
        TestStrategies.write(TestStrategies.multiplying("DECIDE", 1, 4, null), folder);
        // Maps amount to APP IN and result to APP OUT, both numeric.
        Files.write(new File(folder, "mapping.csv").toPath(),
                "amount,APP,IN,numeric\nresult,APP,OUT,numeric\n".getBytes(StandardCharsets.UTF_8));
        // The header line names the columns: amount is read from request/amount as a mandatory
        // input, and result is written to request/result as output.
        Files.write(new File(folder, "xml-mapping.csv").toPath(), ("# layout,field,type,max length,format,mandatory,xpath,mapping type\n"
                + "APP,IN,numeric,10,0.0,true,request/amount,input\n"
                + "APP,OUT,numeric,,0.0,false,request/result,output\n").getBytes(StandardCharsets.UTF_8));
    }

    @AfterClass
    public static void tearDown() {
        spring.close();
    }

    /**
     * The operation in params sets the direction. map2idata reads the map under data_key into
     * layouts under result_key, and idata2map does the reverse.
     */
    private static MapNormalizerNode normalizer(String params) throws CoreBusinessException {
        MapNormalizerNode node = new MapNormalizerNode();
        node.setCtxFactory(spring.getBean("ctxFactory", AttributeContextFactory.class));
        node.setMapNormalizer(new MapNormalizer(new File(folder, "mapping.csv").getPath(), "yyyy-MM-dd"));
        node.setParams(params);
        return node;
    }

    private static DAAdaptor adaptor(String alias) {
        DAAdaptor adaptor = new DAAdaptor();
        adaptor.setFactory(new SimpleDAProxyFactory());
        adaptor.setCtxFactory(spring.getBean("ctxFactory", AttributeContextFactory.class));
        // loadClasspath=true adds the strategy folder to the class path; results go under
        // daOutput, and the outcome header is named da.outcome.
        adaptor.setParams("alias=" + alias + "|signature=" + TestStrategies.SIGNATURE + "|filepath=" + folder.getPath()
                + "|loadClasspath=true|traceLevel=0|data_key=daInput|result_key=daOutput|headerOutcome_key=da.outcome");
        return adaptor;
    }

    /** Runs the processors in turn as a route would, each one's out message being the next one's in. */
    private static Exchange route(Message message, Processor... processors) throws Exception {
        Exchange exchange = new DefaultExchange(new DefaultCamelContext());
        exchange.getIn().setBody(message);
        for (Processor processor : processors) {
            processor.process(exchange);
            // Moves out to in and clears out between steps, as Camel pipelining does; without this
            // the next processor would read the old in body.
            exchange.setIn(exchange.getOut());
            exchange.setOut(null);
        }
        return exchange;
    }

    private static Message request(String amount) {
        Message message = new DefaultMessage();
        Map<String, Object> request = new HashMap<>();
        request.put("amount", amount);
        message.put("request", request);
        return message;
    }

    @Test
    public void requestMapGoesThroughTheAgentAndBack() throws Exception {
        // Keys chain as request to daInput to daOutput to result.
        Exchange exchange = route(request("2.5"),
                normalizer("operation=map2idata|alias=DECIDE|signature=" + TestStrategies.SIGNATURE + "|data_key=request|result_key=daInput"),
                adaptor("DECIDE"),
                normalizer("operation=idata2map|data_key=daOutput|result_key=result"));

        Map<?, ?> result = (Map<?, ?>) ((Message) exchange.getIn().getBody()).get("result");
        // An amount of 2.5 gives 10.0 in the result map's "result" entry.
        assertEquals("10.0", String.valueOf(result.get("result")));
    }

    @Test
    public void failedCallTakesTheErrorOutcome() throws Exception {
        Message message = request("1");
        // Only the normalizer runs through route. The adaptor is called directly, so its exception
        // reaches the test and the exchange can still be inspected.
        Exchange exchange = route(message,
                normalizer("operation=map2idata|alias=NOSUCHAL|signature=" + TestStrategies.SIGNATURE + "|data_key=request|result_key=daInput"));
        try {
            adaptor("NOSUCHAL").process(exchange);
            fail("a failed agent call must throw the message's exception");
        } catch (CoreBusinessException e) {
            assertEquals("02008", e.getErrorCode().getCode());
        }
        // Even on failure the adaptor sets the out header to "error" and writes the code into the
        // same message under error.code.
        assertEquals("error", exchange.getOut().getHeader("da.outcome"));
        assertEquals("02008", message.get("error.code"));
    }

    @Test
    public void requestDocumentGoesThroughTheAgentToXmlAndMap() throws Exception {
        CsvMappingMetadataLoader mapping = new CsvMappingMetadataLoader(new File(folder, "xml-mapping.csv").getPath());
        InputMappingActivity input = new InputMappingActivity();
        input.setCtxFactory(spring.getBean("ctxFactory", AttributeContextFactory.class));
        input.setMappingMetadataLoader(mapping);
        input.setHeaderOutcomeKey("input.outcome");
        input.setParams("alias=DECIDE|signature=" + TestStrategies.SIGNATURE + "|data_key=document|result_key=daInput");
        OutputMappingActivity output = new OutputMappingActivity();
        output.setCtxFactory(spring.getBean("ctxFactory", AttributeContextFactory.class));
        output.setMappingMetadataLoader(mapping);
        output.setHeaderOutcomeKey("output.outcome");
        output.setParams("data_key=daOutput|result_key=result|outputXmlResult_key=xml");
        Message message = new DefaultMessage();
        // A parsed DOM Document, which InputMappingActivity reads through the xpath column of the
        // mapping.
        message.put("document", DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream("<request><amount>2.5</amount></request>".getBytes(StandardCharsets.UTF_8))));

        // The output step puts a map under result, keyed by layout and part as "APP.OUT", and an
        // XML string under xml.
        Message result = (Message) route(message, input, adaptor("DECIDE"), output).getIn().getBody();

        // A null exception means that every step of the chain succeeded.
        assertEquals(null, result.getException());
        assertEquals("10.0", ((Map<?, ?>) result.get("result")).get("APP.OUT"));
        String xml = (String) result.get("xml");
        assertTrue(xml, xml.contains("<result>10.0</result>"));
    }

    @Test
    public void blankLineInTheMappingFileIsSkipped() throws Exception {
        File csv = new File(folder, "blank-line-mapping.csv");
        Files.write(csv.toPath(), ("APP,IN,numeric,10,0.0,true,request/amount,input\n\n"
                + "APP,OUT,numeric,,0.0,false,request/result,output\n").getBytes(StandardCharsets.UTF_8));
        // The blank line between the two rows gives two metadata entries, with no extra entry and
        // no error.
        assertEquals(2, new CsvMappingMetadataLoader(csv.getPath()).getMetadata().size());
    }
}
