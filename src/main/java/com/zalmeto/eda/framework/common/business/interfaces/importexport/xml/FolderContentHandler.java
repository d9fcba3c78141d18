/*
 * Builds one folder record per Folder_Details element and hands it to the shared import container
 * when that element closes. When the element opens, it also sends a separate record that holds
 * every raw attribute of the element. Publishing links inside the element are counted in each
 * direction and stored under numbered keys, and the totals are written just before the folder
 * record is added. JCR content and the signature come from nested handlers that receive their
 * opening element here and are read back at the matching end tag. Folder_Details has to open
 * first, because all the other branches write into the record it creates.
 */
package com.zalmeto.eda.framework.common.business.interfaces.importexport.xml;

import com.zalmeto.eda.framework.common.business.interfaces.importexport.AnacondaImportContainer;
import com.zalmeto.eda.framework.common.business.interfaces.importexport.AnacondaImportData;
import com.zalmeto.eda.framework.common.business.interfaces.importexport.IAnacondImportData;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class FolderContentHandler extends AbstractContentHandler {

    /**
     * Per-folder link counters, reset at each Folder_Details start. They number the link keys and
     * become the stored link totals.
     */
    private int numInboundLinks;
    private int numOutboundLinks;
    private IAnacondImportData importData;
    private final JcrContentHandler jcrContentHandler;
    private final SignatureContentHandler signatureContentHandler;

    public FolderContentHandler(XMLReader reader, AnacondaImportContainer importDataContainer) {
        super(reader, importDataContainer);
        this.jcrContentHandler = new JcrContentHandler(reader);
        this.signatureContentHandler = new SignatureContentHandler(reader);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        super.startElement(uri, localName, qName, atts);
        if (element(localName, "Folder_Details")) {
            importData = new AnacondaImportData();
            numInboundLinks = 0;
            numOutboundLinks = 0;
            String folderPath = atts.getValue("folder_path");
            // getValue returns null for a missing attribute. folder_path is passed on either way,
            // while folder_uuid is skipped when it is missing.
            importData.setProperty("path", folderPath);
            String folderUuid = atts.getValue("folder_uuid");
            if (folderUuid != null) {
                importData.setProperty("folder_uuid", folderUuid);
            }

            // A second, independent record receives every attribute by local name and goes
            // straight to the container's folder attribute list.
            IAnacondImportData folderAttributes = new AnacondaImportData();
            for (int i = 0; i < atts.getLength(); i++) {
                folderAttributes.setProperty(atts.getLocalName(i), atts.getValue(i));
            }
            importDataContainer.addFolderAttibuteData(folderAttributes);
        } else if (element(localName, "publish_from_folder")) {
            handlePublishingDetails(true, atts);
        } else if (element(localName, "publish_to_folder")) {
            handlePublishingDetails(false, atts);
        } else if (element(localName, "JCR_export")) {
            jcrContentHandler.startElement(uri, localName, qName, atts);
        } else if (element(localName, "Signature")) {
            signatureContentHandler.startElement(uri, localName, qName, atts);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (element(localName, "Folder_Details")) {
            importData.setProperty("number_of_inbound_links", Integer.toString(numInboundLinks));
            importData.setProperty("number_of_outbound_links", Integer.toString(numOutboundLinks));
            importDataContainer.addFolderData(importData);
        } else if (element(localName, "JCR_export")) {
            // Reading the stream clears the JCR handler's result, so this is the only read for
            // each JCR block.
            importData.setXMLDocument(jcrContentHandler.getJcrXmlStream());
            String protectedValue = jcrContentHandler.getProtected();
            if (protectedValue == null) {
                protectedValue = "false";
            }
            importData.setProperty("protected", protectedValue);
            importData.setProperty("recycled", jcrContentHandler.getRecycled());
        } else if (element(localName, "Signature")) {
            importData.setSignature(signatureContentHandler.getSignature());
        }
        super.endElement(uri, localName, qName);
    }

    /**
     * Counters are raised before use, so keys start at 1. For example, two publish_from_folder
     * elements give publish_from_folder1 and publish_from_folder2 plus matching link type keys,
     * and number_of_inbound_links becomes "2".
     */
    private void handlePublishingDetails(boolean isInbound, Attributes attributes) {
        String linkedFolderPath = attributes.getValue("folder_path");
        String linkType = attributes.getValue("publishing_type");

        if (isInbound) {
            numInboundLinks++;
            importData.setProperty("publish_from_folder" + numInboundLinks, linkedFolderPath);
            importData.setProperty("publish_from_folder_link_type" + numInboundLinks, linkType);
        } else {
            numOutboundLinks++;
            importData.setProperty("publish_to_folder" + numOutboundLinks, linkedFolderPath);
            importData.setProperty("publish_to_folder_link_type" + numOutboundLinks, linkType);
        }
    }

}
