package com.zalmeto.eda.enterprise.filereader.camel.processor;

import static org.junit.Assert.assertEquals;

import com.zalmeto.eda.enterprise.core.api.Message;

import org.apache.camel.CamelContext;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.impl.DefaultCamelContext;
import org.junit.Test;

/**
 * FileReaderProcessor wraps the routed body in a Message for the flow named by processFlowId.
 */
public class FileReaderProcessorTest {

    @Test
    public void wrapsTheBodyForItsFlow() throws Exception {
        FileReaderProcessor<String> reader = new FileReaderProcessor<>();
        reader.setProcessFlowId("orders");
        reader.setDataKey("data");
        CamelContext camel = new DefaultCamelContext();
        camel.addRoutes(new RouteBuilder() {
            @Override
            public void configure() {
                from("direct:in").process(reader);
            }
        });
        camel.start();
        try {
            Message message = camel.createProducerTemplate().requestBody("direct:in", "a;b;c", Message.class);
            assertEquals("orders", message.get("__ProcessFlowId"));
            assertEquals("a;b;c", message.get("data"));
        } finally {
            camel.stop();
        }
    }
}
