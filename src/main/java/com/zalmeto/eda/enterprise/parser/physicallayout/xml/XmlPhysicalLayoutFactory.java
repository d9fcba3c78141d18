/*
 * Builds an XmlPhysicalLayout by SAX-parsing a layout file, with the handler adding tags to a
 * fresh layout as events arrive. The enum gives one shared instance and keeps no state between
 * calls, because each call makes its own layout, handler and parser.
 */
package com.zalmeto.eda.enterprise.parser.physicallayout.xml;

import com.zalmeto.eda.enterprise.datamodel.parser.ParserServiceSystemException;
import com.zalmeto.eda.enterprise.parser.physicallayout.PhysicalLayout;
import com.zalmeto.eda.enterprise.parser.physicallayout.PhysicalLayoutFactory;
import com.zalmeto.eda.enterprise.parser.physicallayout.xml.handler.XmlPhysicalLayoutParserHandler;
import com.zalmeto.eda.security.util.xml.XMLException;
import com.zalmeto.eda.security.util.xml.XXERestrictionUtil;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

public enum XmlPhysicalLayoutFactory implements PhysicalLayoutFactory {
    INSTANCE;

    private static final transient Logger LOGGER = LoggerFactory.getLogger(XmlPhysicalLayoutFactory.class);

    @Override
    public PhysicalLayout createPhysicalLayout(File file) throws ParserServiceSystemException, IOException {
        try {
            XmlPhysicalLayout physicalLayout = new XmlPhysicalLayout();
            XmlPhysicalLayoutParserHandler parserHandler = new XmlPhysicalLayoutParserHandler(physicalLayout);

            SAXParserFactory factory = XXERestrictionUtil.createSAXParserFactoryInstance();

            // With namespace awareness on, the handler's callbacks receive namespace URIs and
            // local names, not only qualified names; it is set before newSAXParser so the parser
            // picks it up.
            factory.setNamespaceAware(true);
            SAXParser sax = factory.newSAXParser();
            // parse blocks until the whole file is read, so the layout is complete when returned;
            // an IOException from reading reaches the caller unwrapped.
            sax.parse(file, parserHandler);
            return physicalLayout;
        } catch (ParserConfigurationException ex) {
            // Configuration errors are logged and rewrapped as ParserServiceSystemException,
            // keeping the original message and cause.
            LOGGER.error("Exception occurred during physical layout object creation", ex);
            throw new ParserServiceSystemException(ex.getMessage(), ex);
        } catch (SAXException | XMLException ex) {
            // Parse and XML utility errors, including any exception thrown from the handler during
            // parsing, are wrapped in the same way.
            LOGGER.error("Exception occurred during physical layout object creation", ex);
            throw new ParserServiceSystemException(ex.getMessage(), ex);
        }
    }
}
