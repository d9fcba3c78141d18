/*
 * Turns the response held in the Camel message into a DOM Document. It reuses the parent's
 * putErrorCode and marshallXML to build an XML string from the TrsDataImpl stored under the input
 * key. transformXML then parses that string back into a Document. The Document becomes the out
 * body, together with the Mina header that closes the session once the reply completes.
 */
package com.zalmeto.eda.enterprise.transact.camel.processor;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.transact.TrsDataImpl;
import com.zalmeto.eda.enterprise.utils.xml.DocumentBuilderUtil;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.camel.Exchange;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 *
 * This Class processes the response back into an XML Document.
 *
 */
public class IbTransactHookPostProcessor extends TransactHookXmlStringPostProcessor {

    private static final transient Logger LOGGER = LoggerFactory.getLogger(IbTransactHookPostProcessor.class);

    /**
     * {@inheritDoc}
     */
    @Override
    public void process(Exchange exchange) throws Exception {
        LOGGER.info("Run IbTransactHookPostProcessor.process");
        Message message = exchange.getIn().getBody(Message.class);

        TrsDataImpl trsData = (TrsDataImpl) message.get(getInputKey());
        // Must run before marshalling so that a non-"0" return code and its error text reach the
        // code and desc attributes of the generated XML.
        putErrorCode(trsData, message);
        String outputData = marshallXML(trsData);
        Document document = transformXML(outputData);
        exchange.getOut().setBody(document);
        exchange.getOut().setHeader("CamelMinaCloseSessionWhenComplete", true);
    }

    /**
     * Transforms xml string into Document.
     *
     * @param xml xml string of <code>outputData</code>
     * @return transformed Document.
     */
    protected Document transformXML(String xml) {
        Document document = null;
        try {
            DocumentBuilderFactory factory = DocumentBuilderUtil.newDocumentBuilderFactoryInstance();
            DocumentBuilder docBuilder = factory.newDocumentBuilder();
            docBuilder.setErrorHandler(null);
            document = docBuilder.parse(new InputSource(new StringReader(xml)));
        } catch (Exception ex) {
            // A parse failure is only logged, so this method returns null and process then sets a
            // null out body.
            LOGGER.error(ex.getMessage(), ex);
        }
        return document;
    }
}
