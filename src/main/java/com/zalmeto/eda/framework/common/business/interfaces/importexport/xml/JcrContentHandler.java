/*
 * Copies the content of a JCR_export element into an in-memory XML document through an identity
 * transformer handler, leaving out the JCR_export wrapper itself. Along the way it picks out two
 * values: the decrypted protected attribute of the first sv:node, and the text of a recycled
 * property on the top-level node. Each JCR_export start resets this state and opens a new output
 * stream, and the matching end tag closes the document. Callers read getJcrXmlStream, getProtected
 * and getRecycled after that end tag. Node and property tags are matched by qualified name, so the
 * parser has to report qNames.
 */
package com.zalmeto.eda.framework.common.business.interfaces.importexport.xml;

import com.zalmeto.eda.framework.common.business.interfaces.importexport.AnacondaImportUtil;

import java.io.ByteArrayOutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.XMLConstants;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class JcrContentHandler extends AbstractContentHandler {

    private TransformerHandler jcrXmlHandler;
    private StreamResult jcrXmlResult;
    private String prot = null;
    private boolean isInRecycledProperty = false;
    private boolean isInRecycledValue = false;
    private StringBuilder recycled = new StringBuilder();
    /**
     * Depth of open sv:node elements. It is 0 before the first node and 1 inside the top-level
     * node.
     */
    private int nodeDepth = 0;
    private final SAXTransformerFactory transformerFactory;

    public JcrContentHandler(XMLReader reader) {
        super(reader, null);

        this.transformerFactory = (SAXTransformerFactory) SAXTransformerFactory.newInstance();
        // An empty string allows no protocol, so the transformer may not load external DTDs or
        // stylesheets.
        transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
        transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");
    }

    protected ByteArrayOutputStream getJcrXmlStream() {
        ByteArrayOutputStream xmlStream = (ByteArrayOutputStream) jcrXmlResult.getOutputStream();
        // The result is dropped after reading, so this may be called once per JCR_export block.
        // The next JCR_export start creates a fresh result.
        jcrXmlResult = null;

        return xmlStream;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        super.startElement(uri, localName, qName, atts);

        if (element(localName, "JCR_export")) {
            recycled = new StringBuilder();
            nodeDepth = 0;
            try {
                // With no stylesheet, the handler is an identity transform that writes every SAX
                // event it receives to the stream as XML.
                jcrXmlHandler = transformerFactory.newTransformerHandler();
            } catch (TransformerConfigurationException ex) {
                Logger.getLogger(JcrContentHandler.class.getName()).log(Level.SEVERE, null, ex);
                throw new SAXException(ex);
            }
            jcrXmlResult = new StreamResult(new ByteArrayOutputStream());
            jcrXmlHandler.setResult(jcrXmlResult);
            // The JCR_export start tag itself is never forwarded, so the root of the captured
            // document is its first child.
            jcrXmlHandler.startDocument();
            prot = null;
        } else if (nodeDepth <= 1 && recycled.length() == 0 && element(qName, "sv:property")) {
            if (atts.getValue("sv:name").equals("recycled")) {
                isInRecycledProperty = true;
            }
            jcrXmlHandler.startElement(uri, localName, qName, atts);
        } else {
            executeSVNodeAndRecycleValueTags(localName, qName, atts);
            jcrXmlHandler.startElement(uri, localName, qName, atts);
        }
    }

    private void executeSVNodeAndRecycleValueTags(String localName, String qName, Attributes atts) {
        if (element(qName, "sv:node")) {
            if (prot == null) {
                // Only the first sv:node's protected attribute is decrypted. Later nodes leave
                // that value as it is.
                prot = AnacondaImportUtil.decrypt(atts.getValue("protected"));
            }
            nodeDepth++;
        } else if (isInRecycledProperty && localName.equals("value")) {
            isInRecycledValue = true;
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (isInRecycledValue) {
            recycled.append(ch, start, length);
        }

        jcrXmlHandler.characters(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // The first end tag after the recycled value text, normally the value element's own end,
        // closes both flags.
        if (isInRecycledValue) {
            isInRecycledProperty = false;
            isInRecycledValue = false;
        }
        if (element(qName, "sv:node")) {
            nodeDepth--;
        }
        if (element(localName, "JCR_export")) {
            // endDocument is called here instead of endElement, matching the start tag that was
            // never forwarded.
            jcrXmlHandler.endDocument();
        } else {
            jcrXmlHandler.endElement(uri, localName, qName);
        }

        super.endElement(uri, localName, qName);
    }

    public String getProtected() {
        return prot;
    }

    /**
     * Example: a top-level sv:property named recycled whose value is " true " gives "true".
     * Without such a property the result is "false".
     */
    public String getRecycled() {
        String recycledPropAsString = recycled.toString().trim();
        if (recycledPropAsString.isEmpty()) {
            return Boolean.FALSE.toString();
        }

        return recycledPropAsString;
    }

}
