/*
 * Checks WSDL documents in three independent ways: structural validation of the whole document
 * against a bundled WSDL 1.1 XSD, semantic checks through the predic8 parser and validator that
 * return error messages, and compiling the XSD element embedded in a WSDL's types section. The
 * File and String overloads both funnel into the InputStream overload, which reads the data as
 * UTF-8 and turns SAX and I/O failures into InvalidWSDLException. All methods are static and share
 * no state.
 */
package com.zalmeto.eda.enterprise.wsdl.validation;

import com.zalmeto.eda.security.util.xml.XXERestrictionUtil;
import com.predic8.soamodel.ValidationError;
import com.predic8.wsdl.Definitions;
import com.predic8.wsdl.WSDLParser;
import com.predic8.wsdl.WSDLParserContext;
import com.predic8.wsdl.WSDLValidator;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.w3c.dom.Element;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSSerializer;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public final class WSDLValidation {
    private WSDLValidation() {
    }

    public static void validateWSDLAgainstSchema(InputStream is) throws Exception {
        SchemaFactory factory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
        Source schemaFile = new StreamSource(WSDLValidation.class.getResourceAsStream("wsdl1.1.xsd"));
        // Closing the reader also closes the caller's stream, so every overload releases its input
        // here, including the stream opened by the File overload.
        try (Reader reader = new InputStreamReader(is, StandardCharsets.UTF_8)) {
            Schema schema = factory.newSchema(schemaFile);
            Validator validator = XXERestrictionUtil.createValidator(schema::newValidator);
            validator.validate(new StreamSource(reader));
        } catch (SAXException ex) {
            // Parse errors carry a position, so the message is prefixed with the failing line
            // number; other SAX errors keep only their own message.
            if (ex instanceof SAXParseException) {
                throw new InvalidWSDLException(
                        "Schema validation failed at line " + ((SAXParseException) ex).getLineNumber() + ". "
                                + ex.getMessage(),
                        ex);
            } else {
                throw new InvalidWSDLException("Schema validation failed:" + ex.getMessage(), ex);
            }
        } catch (IOException ex) {
            throw new InvalidWSDLException("Schema validation failed:" + ex.getMessage(), ex);
        }
    }

    public static void validateWSDLAgainstSchema(File wsdlFile) throws Exception {
        if (wsdlFile != null) {
            // A null file is rejected up front instead of letting the stream constructor fail.
            validateWSDLAgainstSchema(new FileInputStream(wsdlFile));
        } else {
            throw new InvalidWSDLException("WSDL file cannot be found!");
        }
    }

    public static void validateWSDLAgainstSchema(String wsdlContent) throws Exception {
        // Encoding as UTF-8 matches the UTF-8 reader used in the stream overload, so the text
        // round-trips unchanged; a null string fails here with a NullPointerException.
        InputStream inputStream = new ByteArrayInputStream(wsdlContent.getBytes(StandardCharsets.UTF_8));
        validateWSDLAgainstSchema(inputStream);
    }

    /**
     * Returns one message per validation error, so an empty list means the validator reported
     * nothing; parse failures are not caught here and reach the caller unchanged.
     */
    public static List<String> validateWSDLContent(InputStream is) {
        List<String> errorMessages = new ArrayList<>();
        WSDLParser parser = new WSDLParser();
        Definitions definitions = parser.parse(is);
        WSDLValidator validator = new WSDLValidator();
        WSDLParserContext context = new WSDLParserContext();
        List<ValidationError> errors = validator.validate(definitions, context);
        for (ValidationError currentError : errors)
            errorMessages.add(currentError.getMessage());
        return errorMessages;
    }

    public static void validateTypesXsdSchema(Element xsdRootElement) throws SAXException {
        // A null element is a no-op, so a WSDL without an embedded schema passes.
        if (null != xsdRootElement) {
            DOMImplementationLS lsImpl = (DOMImplementationLS) xsdRootElement.getOwnerDocument().getImplementation();
            LSSerializer serializer = lsImpl.createLSSerializer();
            // Leaving out the XML declaration makes the string begin with the schema element
            // itself.
            serializer.getDomConfig().setParameter("xml-declaration", false);
            String xsdString = serializer.writeToString(xsdRootElement);

            SchemaFactory factory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
            factory.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
            factory.setProperty(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
            Source source = new StreamSource(new StringReader(xsdString));
            // compiling the schema throws SAXException if it is invalid
            factory.newSchema(source);
        }
    }
}
