/*
 * Checks that the DOM, SAX and transformer factories from XXERestrictionUtil still read plain XML
 * but never let an external entity pull a local file into the result. It also checks that a
 * validator follows a document's schema-location hint only when file access is allowed. Each test
 * writes its target file into a JUnit temporary folder, so the file really exists and any leak of
 * its text would show.
 */
package com.zalmeto.eda.security.util.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class XXERestrictionUtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String xxe() throws Exception {
        File secret = folder.newFile("secret.txt");
        Files.write(secret.toPath(), "top-secret".getBytes(StandardCharsets.UTF_8));
        // The internal DTD declares entity x as the URI of secret.txt and uses it as the whole
        // content of r, so a parser that expands it would return "top-secret" as text.
        return "<?xml version=\"1.0\"?><!DOCTYPE r [<!ENTITY x SYSTEM \"" + secret.toURI() + "\">]><r>&x;</r>";
    }

    @Test
    public void factoriesParsePlainXmlAndRefuseExternalEntities() throws Exception {
        String xxe = xxe();
        assertEquals("plain", XXERestrictionUtil.createDocumentBuilderFactory().newDocumentBuilder()
                .parse(new ByteArrayInputStream("<r>plain</r>".getBytes(StandardCharsets.UTF_8)))
                .getDocumentElement().getTextContent());
        try {
            XXERestrictionUtil.createDocumentBuilderFactory().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xxe.getBytes(StandardCharsets.UTF_8)));
            throw new AssertionError("DOCTYPE must be refused");
        } catch (SAXParseException expected) {
            // Refusing is not enough: the error message must not echo the file's text either.
            assertFalse(expected.getMessage().contains("top-secret"));
        }
        try {
            XXERestrictionUtil.createSAXParserFactoryInstance().newSAXParser()
                    .parse(new ByteArrayInputStream(xxe.getBytes(StandardCharsets.UTF_8)), new DefaultHandler());
            throw new AssertionError("DOCTYPE must be refused");
        } catch (SAXParseException expected) {
            // refused
        }

        // A transformer may either throw or copy the input. The catch only swallows the exception,
        // and the check that follows then requires that nothing written so far contains the file
        // text.
        StringWriter out = new StringWriter();
        try {
            XXERestrictionUtil.createTransformerFactory().newTransformer()
                    .transform(new StreamSource(new StringReader(xxe)), new StreamResult(out));
        } catch (javax.xml.transform.TransformerException expected) {
            // refused
        }
        assertFalse(out.toString().contains("top-secret"));
    }

    @Test
    public void validatorReachesNoExternalSchemaUnlessAllowed() throws Exception {
        File inner = folder.newFile("inner.xsd");
        Files.write(inner.toPath(), ("<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">"
                + "<xs:element name=\"r\" type=\"xs:string\"/></xs:schema>").getBytes(StandardCharsets.UTF_8));
        // A schema built with no sources makes its validators look up schemas from hints in the
        // document, here xsi:noNamespaceSchemaLocation pointing at inner.xsd.
        Schema schema = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema();
        String doc = "<r xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\""
                + inner.toURI() + "\">text</r>";

        Validator withFiles = XXERestrictionUtil.createValidatorWithExternalSchemaFileAccess(schema::newValidator);
        withFiles.validate(new StreamSource(new StringReader(doc)));
        try {
            // The same document through the restricted validator must end in a SAXParseException,
            // which shows inner.xsd was not used.
            XXERestrictionUtil.createValidator(schema::newValidator).validate(new StreamSource(new StringReader(doc)));
            throw new AssertionError("the schema file must not be read");
        } catch (SAXParseException expected) {
            // refused
        }
    }
}
