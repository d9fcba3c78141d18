/*
 * Parses the input string carried by a UniversalRequest into a DOM Document. Parse, read and
 * parser configuration failures all surface as CoreBusinessException code 00007, the same as the
 * plain string transmutator.
 */
package com.zalmeto.eda.enterprise.core.utils;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.camel.processor.UniversalRequest;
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
 * Transforms an Universal Request into a DOM tree
 */
public class XMLTransmutator implements Transmutator<Document, UniversalRequest> {

    @Override
    public Document transmutate(final UniversalRequest request) throws CoreBusinessException {
        DocumentBuilder docBuilder;
        try {
            DocumentBuilderFactory factory = DocumentBuilderUtil.newDocumentBuilderFactoryInstance();            
            docBuilder = factory.newDocumentBuilder();
            // A null handler leaves the builder's default error reporting in place, and fatal
            // errors still reach the catch as SAXException.
            docBuilder.setErrorHandler(null);
            // The request and its input must be non-null. The text is read through a StringReader,
            // so no character-set decoding happens here.
            return docBuilder.parse(new InputSource(new StringReader(request.getInput())));
        } catch (SAXException | IOException | ParserConfigurationException ex) {
            throw CoreBusinessExceptionHandler.handleException("00007", ex);
        }
    }
    
    @Override
    public void updateFields(final AttributeContext attrContext) {
       // blank logic, override and implement if any need to update fields in attributecontext
    }

}
