package com.zalmeto.eda.framework.common.business.interfaces.importexport.xml;

import com.zalmeto.eda.framework.common.business.interfaces.importexport.AnacondaImportContainer;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Class to deal with the options element
 */
public class OptionsContentHandler extends AbstractContentHandler {

    // Map to hold the key/value pairs of the options
    private final HashMap<String, String> options = new HashMap<>();

    /**
     * Public constructor which takes an XMLReader and an
     * AnacondaImportContainer
     *
     * @param reader
     * @param importDataContainer
     */
    public OptionsContentHandler(XMLReader reader, AnacondaImportContainer importDataContainer) {
        super(reader, importDataContainer);
    }

    /**
     * Method over-ridden to read the options attributes
     *
     * @param uri
     * @param localName
     * @param qName
     * @param atts
     * @throws SAXException
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        super.startElement(uri, localName, qName, atts);
        // Options element
        if (element(localName, "Options_Details")) {
            // Only attr_cons_templates is read. If it is absent, no entry is made, so callers must
            // handle a missing key.
            readAttrValue(atts, "attr_cons_templates");
        }
    }

    /**
     * Method to read an attribute value from the given key
     *
     * @param atts
     * @param key
     */
    private void readAttrValue(Attributes atts, String key) {
        String value = atts.getValue(key);
        if (value != null) {
            options.put(key, value);
        }
    }

    /**
     * Method to return the options attributes as an Hash Map
     *
     * @return
     */
    public HashMap<String, String> getOptions() {
        // Returns the same map every time. It is never cleared, so a later Options_Details
        // overwrites earlier values.
        return options;
    }
}
