/*
 * Acts as the top-level dispatcher for an export document. It reads the root element's settings
 * and builds the solution record from solution_info. It forwards the start of each export_item,
 * Folder_Details, Signature and Options_Details element to a dedicated nested handler that shares
 * the same reader and import container. Root settings have to come before solution_info, because
 * the solution record copies the repository type and context flag and falls back to the first root
 * path segment for its name. The record is added to the container when solution_info closes,
 * together with the options gathered so far.
 */
package com.zalmeto.eda.framework.common.business.interfaces.importexport.xml;

import com.zalmeto.eda.framework.common.business.interfaces.importexport.AnacondaImportContainer;
import com.zalmeto.eda.framework.common.business.interfaces.importexport.AnacondaImportData;
import com.zalmeto.eda.framework.common.business.interfaces.importexport.IAnacondImportData;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class SolutionContentHandler extends AbstractContentHandler {

    /**
     * Standard SAX2 feature identifier. When it is enabled, parsers report qualified names and
     * xmlns attributes.
     */
    public static final String NAMESPACE_ATTRIBUTE = "http://xml.org/sax/features/namespace-prefixes";

    /**
     * Root path split on slashes. Only the first element is used, as the fallback solution name.
     */
    private String[] pathElements;
    private String repoType;
    private boolean solutionContextFlag;
    private IAnacondImportData importData;
    private final ComponentContentHandler componentContentHandler;
    private final FolderContentHandler folderContentHandler;
    private final SignatureContentHandler signatureContentHandler;
    private final OptionsContentHandler optionsContentHandler;

    public SolutionContentHandler(XMLReader reader, AnacondaImportContainer importDataContainer) {
        super(reader, importDataContainer);
        this.componentContentHandler = new ComponentContentHandler(reader, importDataContainer);
        this.folderContentHandler = new FolderContentHandler(reader, importDataContainer);
        this.signatureContentHandler = new SignatureContentHandler(reader);
        this.optionsContentHandler = new OptionsContentHandler(reader, importDataContainer);
    }

    /**
     * Skips nulls, so absent attributes leave no key in the solution record.
     */
    private void setProperty(String id, String value) {
        if (value != null) {
            importData.setProperty(id, value);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        super.startElement(uri, localName, qName, atts);

        if (element(localName, "anaconda_export")) {
            String rootPath = atts.getValue("root_path");
            // Without root_path the other root attributes are not read, and the repository type
            // and context flag keep their earlier values.
            if (rootPath == null) {
                return;
            }
            importDataContainer.setRootPath(rootPath);
            pathElements = rootPath.split("/");
            repoType = atts.getValue("repository_type");
            String solutionLevelExport = atts.getValue("solution_context_flag");
            // compareTo is exact and case-sensitive, so only the string "true" sets the flag.
            // "TRUE" or a missing attribute gives false.
            if (solutionLevelExport != null && solutionLevelExport.compareTo(String.valueOf(true)) == 0) {
                solutionContextFlag = true;
            } else {
                solutionContextFlag = false;
            }
        } else if (element(localName, "solution_info")) {
            importData = new AnacondaImportData();
            String solutionName = atts.getValue("solution_name");
            if (solutionName != null) {
                importData.setProperty("solution_name", solutionName);
            } else if (pathElements != null) {
                // For root_path "Sol/a/b" the fallback name is "Sol".
                importData.setProperty("solution_name", pathElements[0]);
            }
            setProperty("solution_signature", atts.getValue("solution_signature"));
            setProperty("domain_name", atts.getValue("domain_name"));
            setProperty("repository_type", repoType);
            // String.valueOf never returns null here, so this key is always written, as "true" or
            // "false".
            setProperty("solution_context_flag", String.valueOf(solutionContextFlag));
        } else if (element(localName, "export_item")) {
            componentContentHandler.startElement(uri, localName, qName, atts);
        } else if (element(localName, "Folder_Details")) {
            folderContentHandler.startElement(uri, localName, qName, atts);
        } else if (element(localName, "Signature")) {
            signatureContentHandler.startElement(uri, localName, qName, atts);
        } else if (element(localName, "Options_Details")) {
            optionsContentHandler.startElement(uri, localName, qName, atts);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (element(localName, "solution_info")) {
            importDataContainer.addSolutionData(importData);
            // Options are taken from the options handler at this point, so they reflect the
            // Options_Details elements it has handled by now.
            importData.setOptions(optionsContentHandler.getOptions());
        } else if (element(localName, "Signature")) {
            // Only set the solution signature once the solution data exists.
            if (importData != null) {
                importData.setSignature(signatureContentHandler.getSignature());
            }
        }
        super.endElement(uri, localName, qName);
    }
}
