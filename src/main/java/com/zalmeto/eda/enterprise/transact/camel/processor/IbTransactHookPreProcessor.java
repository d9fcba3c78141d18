package com.zalmeto.eda.enterprise.transact.camel.processor;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.transact.TrsDataImpl;

import org.apache.camel.Exchange;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 *
 * pre processor for requests that arrive as an XML Document.
 *
 */
public class IbTransactHookPreProcessor extends TransactHookXmlStringPreProcessor {

    private static final transient Logger LOGGER = LoggerFactory.getLogger(IbTransactHookPreProcessor.class);

    /**
     * {@inheritDoc}
     */
    @Override
    public void process(Exchange exchange) throws Exception {
        LOGGER.info("Run IbTransactHookPreProcessor.process");
        Message message = createMessageStuffedWithServiceContext(exchange);
        Document document = exchange.getIn().getBody(Document.class);
        // The Document is used as received, except that whitespace-only text between elements is
        // dropped before reading; unlike the string pre processor, no leading-junk cleanup is applied.
        TrsDataImpl data = processRawData(document);
        message.put(getInputKey(), data);
        message.put(getProcessFlowKey(), data.getWorkflow());
        exchange.getOut().setBody(message);
    }

    /**
     * Processes raw Document into <code>TrsData</code> object.
     *
     * @param document Document object that contains the Transact Request's data.
     * @return <code>TrsData</code> object.
     */
    protected TrsDataImpl processRawData(Document document) {
        TrsDataImpl trsData = null;
        try {
            // Any failure while reading the document, such as a missing workflow attribute,
            // becomes default error data instead of an exception, so data is never null below.
            if (document != null) {
                removeWhitespaceNodes(document);
            }
            trsData = populateTrsData(document);
        } catch (Exception ex) {
            LOGGER.error(ex.getMessage(), ex);
            trsData = defaultXmlOnError(ex);
        }
        return trsData;
    }

    private static void removeWhitespaceNodes(Node node) {
        Node child = node.getFirstChild();
        while (child != null) {
            Node next = child.getNextSibling();
            if (child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().trim().isEmpty()
                    && (child.getPreviousSibling() != null || next != null)) {
                node.removeChild(child);
            } else {
                removeWhitespaceNodes(child);
            }
            child = next;
        }
    }
}
