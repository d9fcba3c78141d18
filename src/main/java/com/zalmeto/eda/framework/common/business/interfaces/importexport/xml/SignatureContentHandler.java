/*
 * Builds a Signature object from the attributes of a Signature element. The enclosing handler
 * forwards the start tag and reads getSignature at the end tag.
 */
package com.zalmeto.eda.framework.common.business.interfaces.importexport.xml;

import com.zalmeto.eda.framework.common.business.interfaces.importexport.xmlsign.Signature;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class SignatureContentHandler extends AbstractContentHandler {

    private Signature signature;

    public SignatureContentHandler(XMLReader reader) {
        super(reader, null);
    }

    public Signature getSignature() {
        return signature;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        super.startElement(uri, localName, qName, atts);

        // Each Signature element replaces the previous object, and getSignature is null before the
        // first one. getValue gives null for any missing attribute.
        if (element(localName, "Signature")) {
            signature = new Signature();
            signature.setVersion(atts.getValue("version"));
            signature.setAlgorithm(atts.getValue("cipher"));
            signature.setTimestamp(atts.getValue("timestamp"));
            signature.setPayload(atts.getValue("payload"));
            signature.setDigest(atts.getValue("digest"));
        }
    }
}
