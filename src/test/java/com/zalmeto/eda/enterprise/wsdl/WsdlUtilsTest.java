/*
 * Loads the quote.wsdl test resource as a string and runs WsdlUtils and WSDLValidation on it or on
 * text-edited copies of it. The first test validates the document, parses it into a javax.wsdl
 * Definition, and looks up the service, port, operation, and the XMLBeans schema types of the
 * input and output messages. The other tests blank the soapAction or drop a required attribute to
 * reach the lookup by operation name and the two refusal paths.
 */
package com.zalmeto.eda.enterprise.wsdl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.wsdl.Definition;

import org.apache.xmlbeans.SchemaType;
import org.junit.Test;
import org.reficio.ws.builder.SoapOperation;

import com.zalmeto.eda.enterprise.wsdl.validation.InvalidWSDLException;
import com.zalmeto.eda.enterprise.wsdl.validation.WSDLValidation;

/**
 * What 064 reads from a WSDL: services, ports, operations (by name or SOAP action) and the schema types of their
 * messages; validation against the WSDL 1.1 schema.
 */
public class WsdlUtilsTest {

    /**
     * The resource is read fresh on each call, so each test can edit its own copy with
     * String.replace.
     */
    private static String wsdl() throws Exception {
        // The leading slash resolves from the classpath root, not from this class's package.
        try (InputStream in = WsdlUtilsTest.class.getResourceAsStream("/quote.wsdl")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void readsServicesOperationsAndMessageTypes() throws Exception {
        String wsdl = wsdl();
        WSDLValidation.validateWSDLAgainstSchema(wsdl);
        Definition definition = WsdlUtils.convertToWsdlDefinition(wsdl);
        assertEquals(Collections.singletonList("QuoteService"), WsdlUtils.retrieveServicesNameFromWsdl(definition));
        assertEquals(Collections.singletonList("QuotePort"), WsdlUtils.retrievePortsNameFromWsdlService(definition, "QuoteService"));

        // Here the operation is found by its SOAP action string. Exactly one type is expected, and
        // its element must have a symbol child in the urn:example:quote namespace.
        List<SchemaType> in = WsdlUtils.findInputSchemaTypeByWsdlString(wsdl, "QuoteService", "QuotePort", "urn:example:quote:get");
        assertEquals(1, in.size());
        assertTrue(in.get(0).getElementProperty(new javax.xml.namespace.QName("urn:example:quote", "symbol")) != null);
        List<SchemaType> out = WsdlUtils.findOutputSchemaTypeByWsdlString(wsdl, "QuoteService", "QuotePort", "urn:example:quote:get");
        // Goes from the price element's type to its built-in primitive type, so a type derived
        // from decimal still reports "decimal".
        assertEquals("decimal", out.get(0).getElementProperty(new javax.xml.namespace.QName("urn:example:quote", "price"))
                .getType().getPrimitiveType().getName().getLocalPart());

        // retrieveAllOperationsInPort takes both the parsed Port and the raw WSDL text.
        Set<SoapOperation> operations = WsdlUtils.retrieveAllOperationsInPort(
                definition.getService(new javax.xml.namespace.QName("urn:example:quote", "QuoteService")).getPort("QuotePort"), wsdl);
        assertEquals("GetQuote", operations.iterator().next().getOperationName());
    }

    @Test
    public void operationWithEmptySoapActionIsFoundByName() throws Exception {
        // Once the soapAction is blanked, the action can no longer identify the operation, so the
        // lookup below is given the operation name "GetQuote".
        String wsdl = wsdl().replace("soapAction=\"urn:example:quote:get\"", "soapAction=\"\"");

        assertEquals(1, WsdlUtils.findInputSchemaTypeByWsdlString(wsdl, "QuoteService", "QuotePort", "GetQuote").size());
    }

    @Test
    public void unknownOperationAndInvalidWsdlAreRefused() throws Exception {
        try {
            // An unknown operation is rejected with an IllegalArgumentException whose message
            // contains the name that was asked for.
            WsdlUtils.findInputSchemaTypeByWsdlString(wsdl(), "QuoteService", "QuotePort", "Nope");
            fail();
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().contains("Nope"));
        }
        try {
            // Removing the name attribute of portType makes the document fail validation against
            // the WSDL 1.1 schema.
            WSDLValidation.validateWSDLAgainstSchema(wsdl().replace("<portType name=\"QuotePortType\">", "<portType>"));
            fail("a portType needs a name");
        } catch (InvalidWSDLException expected) {
            assertTrue(expected.getMessage().startsWith("Schema validation failed"));
        }
    }
}
