/*
 * Tests the XML and JSON interfaces on strategy `DOCDOUBL`, which is written to the class path
 * root before the class; its factor of 2 turns IN = 21 into OUT = 42. Input documents carry an
 * OCONTROL group with alias and signature and an APP group with IN, each field given as a
 * `data_type` and `value` pair. Output documents are checked for OUT, the objective name and, on a
 * bad signature, the error count. A further test runs the JDOM V2 builder and the outputter on a
 * dynamic array.
 */
package com.zalmeto.eda.decisionagent.interfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalmeto.eda.component.decisionagent.TestStrategies;
import com.zalmeto.eda.decisionagent.interfaces.nt.NTJSEMJSONInterface;
import com.zalmeto.eda.decisionagent.interfaces.nt.NTJSEMXMLInterface;
import com.zalmeto.eda.decisionagent.interfaces.os390.BatchJSEMXMLInterface;
import com.zalmeto.eda.decisionagent.interfaces.xml.IXMLData;
import com.zalmeto.eda.decisionagent.interfaces.xml.IXMLDocument;
import com.zalmeto.eda.decisionagent.interfaces.xml.JDOMXMLDocumentBuilderV2;
import com.zalmeto.eda.decisionagent.interfaces.xml.JDOMXMLDocumentOutputter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The XML and JSON interfaces run a serialised strategy on a document and write the output document.
 */
public class XmlJsonInterfaceTest {

    @BeforeClass
    public static void writeStrategy() throws Exception {
        TestStrategies.write(TestStrategies.multiplying("DOCDOUBL", 2, 2, null), TestStrategies.classPathRoot());
    }

    private static String xml(String signature) {
        // The signature is a parameter so that one test can send a mismatched value through the
        // same document.
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><DAXMLDocument>"
                + "<OCONTROL><ALIAS><data_type>text</data_type><value>DOCDOUBL</value></ALIAS>"
                + "<SIGNATURE><data_type>text</data_type><value>" + signature + "</value></SIGNATURE></OCONTROL>"
                + "<APP><IN><data_type>numeric</data_type><value>21</value></IN></APP></DAXMLDocument>";
    }

    private static ByteArrayInputStream in(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void xmlDocumentInOutputDocumentOut() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        // The output is checked after removing whitespace, because the indentation of the written
        // XML is not fixed; numeric values come back written as `42.0`.
        assertEquals(0, BatchJSEMXMLInterface.instance().execute(in(xml(TestStrategies.SIGNATURE)), out, false, 0));

        String result = out.toString("UTF-8");
        assertTrue(result, result.replaceAll("\\s", "").contains(
                "<OUT><data_type>numeric</data_type><value>42.0</value></OUT>"));
        assertTrue(result, result.contains("Objective DOCDOUBL"));

        out.reset();
        // A wrong signature returns 7, and an output document is still written, holding
        // `ERRORCOUNT`.
        assertEquals(7, NTJSEMXMLInterface.instance().execute(in(xml("OTHERSIG")), out, false, 0));
        assertTrue(out.toString("UTF-8"), out.toString("UTF-8").contains("<ERRORCOUNT>"));
    }

    @Test
    public void builderV2ReadsAndResizesDynamicArrays() throws Exception {
        // Each array entry is wrapped in an `element` tag; the builder counts two of them, and
        // `SCORES[2]` is the second, so indices start at 1.
        IXMLDocument document = new JDOMXMLDocumentBuilderV2().buildDocument(in("<DAXMLDocument><APP><SCORES>"
                + "<data_type>numeric</data_type><element><value>5</value></element><element><value>7</value></element>"
                + "</SCORES></APP></DAXMLDocument>"), "UTF-8");
        IXMLData app = document.getDataSources()[0];

        assertEquals(2, app.getSize("SCORES"));
        assertEquals(new BigDecimal("7"), app.getValue("SCORES[2]"));

        // The array is grown to 3 before index 3 is written.
        app.setSize("SCORES", 3);
        app.setValue("SCORES[3]", new BigDecimal("9"));
        // The test hands the data sources back to the document before output, and the written XML
        // then ends with the new third element.
        document.setDataSources(document.getDataSources(), false);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new JDOMXMLDocumentOutputter().outputDocument(document, out, "UTF-8");
        assertTrue(out.toString("UTF-8"), out.toString("UTF-8").replaceAll("\\s", "").contains(
                "<element><value>7</value></element><element><value>9</value></element></SCORES>"));
    }

    @Test
    public void jsonDocumentInOutputDocumentOut() throws Exception {
        String json = "{\"DAJSONDocument\":{"
                + "\"OCONTROL\":{\"ALIAS\":{\"data_type\":\"text\",\"value\":\"DOCDOUBL\"},"
                + "\"SIGNATURE\":{\"data_type\":\"text\",\"value\":\"" + TestStrategies.SIGNATURE + "\"}},"
                + "\"APP\":{\"IN\":{\"data_type\":\"numeric\",\"value\":21}}}}";
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        // The JSON root is `DAJSONDocument`, and the number comes back as `42` rather than `42.0`.
        assertEquals(0, NTJSEMJSONInterface.instance().execute(in(json), out, "UTF-8", false, 0));

        String result = out.toString("UTF-8").replaceAll("\\s", "");
        assertTrue(result, result.contains("\"OUT\":{\"data_type\":\"numeric\",\"value\":42"));
        assertTrue(result, result.startsWith("{\"DAJSONDocument\":"));
        // With whitespace removed, the objective text `Objective DOCDOUBL` reads
        // `ObjectiveDOCDOUBL`.
        assertTrue(result, result.contains("\"value\":\"ObjectiveDOCDOUBL\""));
    }
}
