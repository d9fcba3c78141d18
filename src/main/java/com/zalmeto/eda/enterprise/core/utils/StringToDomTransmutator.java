/*
 * Parses an XML string into a DOM Document using a factory from DocumentBuilderUtil. Any parse,
 * read or configuration failure is reported as CoreBusinessException code 00007.
 */
package com.zalmeto.eda.enterprise.core.utils;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;
import com.zalmeto.eda.enterprise.utils.xml.DocumentBuilderUtil;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Transforms an XML String to a DOM Tree
 */
public class StringToDomTransmutator implements Transmutator<Document, String> {

    @Override
    public Document transmutate(final String request) throws CoreBusinessException {
        DocumentBuilder docBuilder;
        try {
            // A new factory and builder are made on each call, so calls share no parser state.
            DocumentBuilderFactory factory = DocumentBuilderUtil.newDocumentBuilderFactoryInstance();
            docBuilder = factory.newDocumentBuilder();
            // With a null handler the builder falls back to its own default error reporting.
            // Malformed input still ends in a SAXException, which is caught below.
            docBuilder.setErrorHandler(null);
            return docBuilder.parse(new InputSource(new StringReader(request)));
        } catch (SAXException | IOException | ParserConfigurationException ex) {
            throw CoreBusinessExceptionHandler.handleException("00007", ex);
        }
    }
    
    @Override
    public void updateFields(final AttributeContext attrContext) {
       // blank logic, override and implement if any need to update fields in attributecontext
    }

}
