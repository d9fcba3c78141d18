package com.zalmeto.eda.framework.common.business.interfaces.importexport.xml;

import com.zalmeto.eda.framework.common.business.interfaces.importexport.AnacondaImportContainer;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base of the nested import handlers. A handler whose startElement is called for its first element
 * takes over the reader's events until that element ends; it then gives the reader back to the
 * previous handler and passes it the closing event, so the parent sees the end of the element it
 * handed on.
 */
public abstract class AbstractContentHandler extends DefaultHandler {

    protected final XMLReader reader;
    protected final AnacondaImportContainer importDataContainer;
    private ContentHandler parent;
    private int depth = 0;

    protected AbstractContentHandler(XMLReader reader, AnacondaImportContainer importDataContainer) {
        this.reader = reader;
        this.importDataContainer = importDataContainer;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        if (depth == 0) {
            parent = reader.getContentHandler();
            reader.setContentHandler(this);
        }
        depth++;
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        depth--;
        if (depth == 0) {
            reader.setContentHandler(parent);
            if (parent != null && parent != this) {
                parent.endElement(uri, localName, qName);
            }
        }
    }

    /**
     * Whether the element name is the expected one.
     */
    protected boolean element(String name, String expected) {
        return expected.equals(name);
    }
}
