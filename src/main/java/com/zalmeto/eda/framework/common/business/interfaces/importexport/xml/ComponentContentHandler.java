/*
 * Turns each export_item element into one import data record and adds it to the shared import
 * container when the element closes. Start events reset the text buffer and set section flags. End
 * events first route the buffered text by those flags, then clear the flags and fill in the
 * reference count, hierarchy, JCR content and signature. The nested JCR and signature handlers are
 * handed their opening element here and are read back when the matching end tag arrives. An
 * export_item has to open before any of its children, since every later step writes into the
 * record it creates.
 */
package com.zalmeto.eda.framework.common.business.interfaces.importexport.xml;

import com.zalmeto.eda.framework.common.business.interfaces.importexport.AnacondaImportContainer;
import com.zalmeto.eda.framework.common.business.interfaces.importexport.AnacondaImportData;
import com.zalmeto.eda.framework.common.business.interfaces.importexport.IAnacondImportData;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class ComponentContentHandler extends AbstractContentHandler {

    /**
     * Section flags, each set on the start tag and cleared on the end tag of its element by
     * setFlags. handleCharacters checks refs, path and hierarchy in that order.
     */
    private boolean isProcessingMetadata = false;
    private boolean isProcessingRefs = false;
    private boolean isProcessingHierarchy = false;
    private boolean isProcessingPathMeta = false;
    /**
     * Counts the reference texts in the current export_item. It is the suffix of the next
     * Reference key and also the final Referenced_Artefacts value.
     */
    private int refCount = 0;
    private List<String> hierarchyList;
    /**
     * Holds the text read since the last start or end tag. startElement clears it and
     * handleCharacters consumes it.
     */
    private StringBuilder characterBuffer = new StringBuilder();
    private IAnacondImportData importData;
    private final JcrContentHandler jcrContentHandler;
    private final SignatureContentHandler signatureContentHandler;

    public ComponentContentHandler(XMLReader reader, AnacondaImportContainer importDataContainer) {
        super(reader, importDataContainer);
        this.jcrContentHandler = new JcrContentHandler(reader);
        this.signatureContentHandler = new SignatureContentHandler(reader);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        super.startElement(uri, localName, qName, atts);
        characterBuffer.setLength(0);

        if (element(localName, "export_item")) {
            importData = new AnacondaImportData();
            importData.setProperty("selected_node", String.valueOf(false));
            refCount = 0;
            hierarchyList = new ArrayList<>();
        } else if (element(localName, "JCR_export")) {
            jcrContentHandler.startElement(uri, localName, qName, atts);
        } else if (element(localName, "Signature")) {
            signatureContentHandler.startElement(uri, localName, qName, atts);
        } else {
            // The flag is set before the check, so the attributes of a metadata element itself are
            // copied as well as those of its children.
            setFlags(localName, true);
            if (!isProcessingMetadata || isProcessingPathMeta || isProcessingHierarchy) { // Only metadata attributes are kept; path and hierarchy tags are ignored.
                return;
            }
            int numAttrs = atts.getLength();
            for (int i = 0; i < numAttrs; i++) {
                String attrName = atts.getLocalName(i);
                String attrValue = atts.getValue(i);
                // Attributes are stored by local name, so a later attribute with the same name
                // overwrites an earlier one in this record.
                importData.setProperty(attrName, attrValue);
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Text is routed before setFlags clears the flag, so the text of a path, hierarchyItem or
        // reference element still sees its own flag set.
        handleCharacters();
        setFlags(localName, false);
        if (element(localName, "Referenced_Artefacts")) {
            // With three reference texts the keys are Reference0 to Reference2, because the
            // counter is read before it is incremented, and this stores "3".
            importData.setProperty("Referenced_Artefacts", Integer.toString(refCount));
        } else if (element(localName, "hierarchy") && !hierarchyList.isEmpty()) {
            importData.setHierarchy(hierarchyList.toArray(new String[hierarchyList.size()]));
        } else if (element(localName, "JCR_export")) {
            importData.setXMLDocument(jcrContentHandler.getJcrXmlStream());
            String protectedValue = jcrContentHandler.getProtected();
            // getProtected is null until an sv:node has been seen, so a JCR block with no nodes
            // records "false".
            if (protectedValue == null) {
                protectedValue = "false";
            }
            importData.setProperty("protected", protectedValue);
            importData.setProperty("recycled", jcrContentHandler.getRecycled());
        } else if (element(localName, "Signature")) {
            importData.setSignature(signatureContentHandler.getSignature());
        } else if (element(localName, "export_item")) {
            importDataContainer.addImportData(importData);
        }

        super.endElement(uri, localName, qName);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        characterBuffer.append(ch, start, length);
    }

    private void setFlags(String currentElement, boolean newValue) {
        if (element(currentElement, "metadata")) {
            isProcessingMetadata = newValue;
        } else if (element(currentElement, "Referenced_Artefacts")) {
            isProcessingRefs = newValue;
        } else if (element(currentElement, "hierarchyItem")) {
            isProcessingHierarchy = newValue;
        } else if (element(currentElement, "path")) {
            isProcessingPathMeta = newValue;
        }
    }

    private void handleCharacters() {
        if (characterBuffer.length() <= 0) {
            return;
        }

        String value = characterBuffer.toString();

        // Blank runs such as indentation are dropped. Non-blank text is stored untrimmed.
        if (value.trim().isEmpty()) {
            // Whitespace between elements is not stored.
        } else if (isProcessingRefs) {
            importData.setProperty("Reference" + refCount++, value);
        } else if (isProcessingPathMeta) {
            importData.setProperty("path", value);
        } else if (isProcessingHierarchy) {
            hierarchyList.add(value);
        }

        characterBuffer.delete(0, characterBuffer.length());
    }

}
