package com.zalmeto.eda.enterprise.file.camel.processor;

import static org.junit.Assert.assertEquals;

import com.zalmeto.eda.enterprise.core.api.Message;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.camel.CamelContext;
import org.apache.camel.ConsumerTemplate;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.impl.DefaultCamelContext;
import org.apache.camel.impl.SimpleRegistry;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A file route with FileFilter as filter=#bean takes only the names its regex list matches; MoveProcessor hands on
 * the file's path in a Message.
 */
public class FileFilterTest {

    @Rule
    public TemporaryFolder work = new TemporaryFolder();

    @Test
    public void routesOnlyMatchingFilesAsTheirPath() throws Exception {
        File in = work.newFolder("in");
        Files.write(new File(in, "notes.txt").toPath(), "x".getBytes());
        Files.write(new File(in, "orders.csv").toPath(), "x".getBytes());

        FileFilter filter = new FileFilter();
        filter.setRegexList(Arrays.asList("orders\\..*", "prices\\..*"));
        MoveProcessor move = new MoveProcessor();
        move.setDataKey("filepath");
        SimpleRegistry registry = new SimpleRegistry();
        registry.put("filter", filter);
        registry.put("move", move);
        CamelContext camel = new DefaultCamelContext(registry);
        camel.addRoutes(new RouteBuilder() {
            @Override
            public void configure() {
                from("file:" + in.getAbsolutePath() + "?noop=true&initialDelay=0&delay=50&filter=#filter")
                        .process("move").to("seda:out");
            }
        });
        camel.start();
        try {
            ConsumerTemplate consumer = camel.createConsumerTemplate();
            Message message = consumer.receiveBody("seda:out", 5000, Message.class);
            assertEquals(new File(in, "orders.csv").getAbsolutePath(), message.get("filepath"));
            assertEquals(null, consumer.receiveBody("seda:out", 300));
        } finally {
            camel.stop();
        }
    }
}
