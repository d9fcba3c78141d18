package com.zalmeto.eda.decisionagent.interfaces.xml;

import com.zalmeto.eda.framework.runtime.common.config.IConfigAccessor;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import org.jdom.Document;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * This class is responsible for writing XML documents. It is using JDOM
 * technology.
 */
public class JDOMXMLDocumentOutputter implements IXMLDocumentOutputter
{
    /** The PVCS version internal string. */
    private static final String PVCS_VER_NUM_INTERNAL = "$Revision:   1.1  $";

    /** The format for which the outputting will take place. */
    private final String formatInternal;

    /**
     * Class constructor.
     */
    public JDOMXMLDocumentOutputter()
    {
        // Get the configuration file
        final IConfigAccessor config = XMLConfig.getXMLConfigFile();
        // ... and extract the format.
        this.formatInternal = config.getProperty("outputter.format", "retain");
    }

    /**
     * Method to return the PVCS version number of the API package.
     * @return the PVCS version number of the API package.
     */
    public static String getPVCSVerNumber() {
        // Swaps each '$' for a space and trims, so "$Revision:   1.1  $" becomes "Revision:   1.1"
        // with its inner spaces kept.
        final String retVal = PVCS_VER_NUM_INTERNAL.replace('$', ' ');
        return retVal.trim();
    }

    /**
     * {@inheritDoc}
     */
    public void outputDocument(final IXMLDocument document, final OutputStream stream,
            final String encoding) throws XMLException
    {
        try {
            Format format;
            // "expand" gives pretty output and "compress" gives compact output. Any other value,
            // including the default "retain", gives raw output that keeps the document's own
            // whitespace.
            if ("expand".equals(this.formatInternal)) {
                format = Format.getPrettyFormat();
            } else if ("compress".equals(this.formatInternal)) {
                format = Format.getCompactFormat();
            } else {
                format = Format.getRawFormat();
            }
            // A null or empty encoding keeps the format's default encoding.
            if (encoding != null && encoding.length() > 0) {
                format.setEncoding(encoding);
            }
            final XMLOutputter xmloutputter = new XMLOutputter(format);
            // The document must wrap a JDOM Document. Any other type fails this cast and is
            // reported as OUTPUTTING_FAILED by the general catch.
            xmloutputter.output((Document) document.getDocument(), stream);
        } catch (UnsupportedEncodingException e) {
            // The exception message is quoted in the error parameter as the unsupported encoding
            // name.
            throw new XMLException(XMLException.OUTPUTTING_FAILED,
                    Arrays.asList((Object) ("Unsupported encoding '"
                                    + e.getMessage() + "'")));
        } catch (Exception e) {
            // Every other failure, including stream I/O errors, is wrapped with only its message
            // text.
            throw new XMLException(XMLException.OUTPUTTING_FAILED, Arrays
                    .asList((Object) e.getMessage()));
        }
    }
}
