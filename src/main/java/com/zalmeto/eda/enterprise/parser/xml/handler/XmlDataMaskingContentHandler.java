/*
 * Sits between a SAX source and another ContentHandler, passing on start tags, text and end tags
 * while replacing sensitive values with "******". It keeps its own stack of open element names,
 * built the same way as NameResolver's, so the physical names it looks up match those recorded by
 * XmlBufferParserHandler. The recorder therefore has to be filled before this handler runs.
 * Attribute flags are worked out at each start tag and applied through a wrapping Attributes.
 */
package com.zalmeto.eda.enterprise.parser.xml.handler;

import java.util.ArrayDeque;
import java.util.Deque;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlDataMaskingContentHandler extends DefaultHandler {
    
    private final XmlDataMaskingRecorder recorder;
    /**
     * Open element names with the innermost at the head, as in NameResolver.
     */
    private       Deque<String> hierarchy = new ArrayDeque<String>();
    private final ContentHandler xmlWriter;
    /**
     * Set after the first text chunk of an element and cleared at every tag, so a masked element
     * gets one mask however its text is split.
     */
    private boolean charactersInProgress = false;
    
    public XmlDataMaskingContentHandler(XmlDataMaskingRecorder recorder, ContentHandler xmlWriter) {
        this.recorder = recorder;
        this.xmlWriter = xmlWriter;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        charactersInProgress = false;
        
        hierarchy.push(localName);

        final boolean[] isSensitiveFlags = new boolean[attributes.getLength()];
        for (int i = 0; i < attributes.getLength(); ++i) {
            final String attrName = attributes.getLocalName(i);
            
            // create a physical namespace to pass into the recorder
            final String[] physicalName = hierarchy.toArray(new String[hierarchy.size() + 1]);
            // The name is the open elements innermost first with the attribute name appended, e.g.
            // [child, root, id] for attribute id on root/child.
            physicalName[physicalName.length - 1] = attrName;

            isSensitiveFlags[i] = recorder.isAttributeSensitive(physicalName);
        }
        
        // The writer reads masked values through the wrapper.
        xmlWriter.startElement(uri, localName, qName, new SensitiveDataAwareAttributes(attributes, isSensitiveFlags));
    }
    
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // Text belongs to the innermost open element, so the whole stack is its physical name.
        final String[] physicalName = hierarchy.toArray(new String[hierarchy.size()]);
        if (recorder.isElementSensitive(physicalName)) {
            if (!charactersInProgress) {
                // as characters can be called multiple times for the same Element, write out the `******` on the first characters
                // invocation, and ignore the following calls
                xmlWriter.characters("******".toCharArray(), 0, "******".length());
            }
        } else {
            // Text of elements that were not recorded is passed on unchanged, chunk by chunk.
            xmlWriter.characters(ch, start, length);
        }
        
        charactersInProgress = true;
    }
    
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {        
        charactersInProgress = false;
        
        xmlWriter.endElement(uri, localName, qName);
        hierarchy.pop();
    }

    /**
     * Presents the original attributes with flagged values replaced.
     */
    private static class SensitiveDataAwareAttributes implements Attributes {
        
        private final Attributes originalAttributes;
        /**
         * One flag per attribute index, in the same order as originalAttributes.
         */
        private boolean[] isSensitiveFlags;

        SensitiveDataAwareAttributes(Attributes originalAttributes, boolean[] isSensitiveFlags) {
            this.originalAttributes = originalAttributes;
            this.isSensitiveFlags = isSensitiveFlags;
        }

        @Override
        public int getLength() {
            return originalAttributes.getLength();
        }

        @Override
        public String getURI(int index) {
            return originalAttributes.getURI(index);
        }

        @Override
        public String getLocalName(int index) {
            return originalAttributes.getLocalName(index);
        }

        @Override
        public String getQName(int index) {
            return originalAttributes.getQName(index);
        }

        @Override
        public String getType(int index) {
            return originalAttributes.getType(index);
        }

        @Override
        public String getValue(int index) {
            // A flagged index yields the mask in place of its value.
            if (isSensitiveFlags[index]) {
                return "******";
            } else {
                return originalAttributes.getValue(index);
            }
        }

        @Override
        public int getIndex(String uri, String localName) {
            return originalAttributes.getIndex(uri, localName);
        }

        @Override
        public int getIndex(String qName) {
            return originalAttributes.getIndex(qName);
        }

        @Override
        public String getType(String uri, String localName) {
            return originalAttributes.getType(uri, localName);
        }

        @Override
        public String getType(String qName) {
            return originalAttributes.getType(qName);
        }

        @Override
        public String getValue(String uri, String localName) {
            return originalAttributes.getValue(uri, localName);
        }

        @Override
        public String getValue(String qName) {
            return originalAttributes.getValue(qName);
        }
    }
}
