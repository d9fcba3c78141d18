/*
 * Writes one fixed-length file, reads it with a 5-character header and 4-character records, and
 * hands it to a FileProcessor that uses three threads. Each record runs the "collect" flow, whose
 * Collect activity copies the message into a static queue. Threads can finish in any order, so the
 * records are keyed by recordId in a TreeMap before the comparison.
 */
package com.zalmeto.eda.enterprise.ipf;

import static org.junit.Assert.assertEquals;

import com.zalmeto.eda.enterprise.ipf.camel.processor.FileProcessor;
import com.zalmeto.eda.enterprise.jbpm.extension.filereader.FileReaderProperties;
import com.zalmeto.eda.enterprise.jbpm.extension.filereader.FixedLengthFileReaderFactory;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import org.apache.camel.Exchange;
import org.apache.camel.impl.DefaultCamelContext;
import org.apache.camel.impl.DefaultExchange;
import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Batch file mode: a fixed-length file read by several threads, one flow run per record. */
public class BatchFileTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void everyRecordRunsTheFlowWithItsIdPathAndFileName() throws Exception {
        File input = folder.newFile("cards.dat");
        // Traced: "HDR01" is the 5-character header, and the remaining 20 characters split into
        // AAAA, BBBB, CCCC, DDDD and EEEE, which get ids 1 to 5.
        FileUtils.writeStringToFile(input, "HDR01AAAABBBBCCCCDDDDEEEE", StandardCharsets.UTF_8);
        FixedLengthFileReaderFactory readers = new FixedLengthFileReaderFactory();
        readers.setHeaderKey("header");
        readers.setHeaderLength(5);
        readers.setFixedLengthSize(4);
        // init() is called after the header and record settings it depends on.
        readers.init();
        FileReaderProperties properties = new FileReaderProperties();
        properties.setProcessDefinitionKey("collect");
        properties.setRecordKey("record");
        properties.setRecordKeyId("recordId");
        properties.setThreads(3);
        properties.setAbstractFileReaderFactory(readers);
        FileProcessor processor = new FileProcessor();
        processor.setFileReaderProperties(properties);

        // SEEN is static and shared by every Collect instance, so it is emptied before this run.
        FlowEngine.Collect.SEEN.clear();
        // try-with-resources closes the engine's Spring context once processing returns.
        try (FlowEngine engine = new FlowEngine().deploy("collect.jpdl.xml")) {
            Exchange exchange = new DefaultExchange(new DefaultCamelContext());
            exchange.getIn().setBody(input);
            processor.process(exchange);
        }

        // The TreeMap sorts by record id, which gives the fixed string compared at the end.
        Map<Object, Object> records = new TreeMap<Object, Object>();
        for (Map<String, Object> message : FlowEngine.Collect.SEEN) {
            records.put(message.get("recordId"), message.get("record"));
            // Every record's message also carries the header, the input path and the file name.
            assertEquals("HDR01", message.get("header"));
            assertEquals(input.getPath(), message.get("inputPath"));
            assertEquals("cards.dat", message.get("filename"));
        }
        assertEquals("{1=AAAA, 2=BBBB, 3=CCCC, 4=DDDD, 5=EEEE}", records.toString());
    }
}
