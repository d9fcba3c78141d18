/*
 * Round-trips a Record through one JAXB context built from Record and RecordType. It marshals a
 * record whose only value is its unique id, unmarshals the text with the same context and expects
 * a Record carrying that id.
 */
package com.zalmeto.eda.rds.api.xmlmodel;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;

import org.junit.Test;

public class RecordXmlTest {

    @Test
    public void aRecordReadsBackAsARecord() throws Exception {
        JAXBContext context = JAXBContext.newInstance(Record.class, RecordType.class);
        Record record = new Record();
        record.setUniqueId("u1");
        StringWriter xml = new StringWriter();
        context.createMarshaller().marshal(record, xml);

        // The cast fails if the root element maps to some other class of the context.
        Object read = context.createUnmarshaller().unmarshal(new StringReader(xml.toString()));
        assertEquals("u1", ((Record) read).getUniqueId());
    }
}
