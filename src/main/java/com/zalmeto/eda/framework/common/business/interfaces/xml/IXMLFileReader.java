package com.zalmeto.eda.framework.common.business.interfaces.xml;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.service.interfaces.IFrameworkService;

import java.io.File;
import java.io.IOException;
import java.util.Set;

import javax.xml.validation.Schema;

import org.xml.sax.SAXException;

/**
 * Service contract for reading and schema-checking framework XML files. As a ProviderType, only
 * providers implement it, so new methods affect implementations and not callers.
 */
@ProviderType
public interface IXMLFileReader extends IFrameworkService {

    /**
     * Parses an XML file and return a set of groups
     *
     * @param xmlFile the xml file in a standard EDA XML format
     * @return a Set of groups
     * @throws IOException  is thrown if the a file Reader cannot be obtained.
     * @throws SAXException is thrown if there is an XML parsing error
     */
    Set<String> parseFile(final File xmlFile) throws IOException, SAXException;

    /**
     * Returns the schema used to validate XML files.
     *
     * @return the schema
     * @throws SAXException if the schema cannot be built
     */
    Schema getSchema() throws SAXException;

    /**
     * Validates an XML file.
     *
     * @param xmlFile the xml file to validate
     * @return true if the file is valid
     * @throws IOException if the file cannot be read
     */
    boolean validate(final File xmlFile) throws IOException;
}
