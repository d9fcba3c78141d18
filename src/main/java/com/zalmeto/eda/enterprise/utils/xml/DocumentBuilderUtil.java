package com.zalmeto.eda.enterprise.utils.xml;

import com.zalmeto.eda.security.util.xml.XXERestrictionUtil;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Utility class for XML.
 * 
 */
public final class DocumentBuilderUtil {

    private DocumentBuilderUtil() {

    }

    /**
     * Return a secured document builder factory.
     * 
     * @return A secured document builder factory.
     * @throws ParserConfigurationException
     */
    public static DocumentBuilderFactory newDocumentBuilderFactoryInstance() throws ParserConfigurationException {

        // Building is delegated to XXERestrictionUtil so that its external-entity restrictions
        // apply to every factory returned here.
        return XXERestrictionUtil.createDocumentBuilderFactory();

    }

}
