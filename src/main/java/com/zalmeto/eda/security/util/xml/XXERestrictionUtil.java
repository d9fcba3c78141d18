package com.zalmeto.eda.security.util.xml;

import java.util.function.Supplier;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.validation.Validator;

import org.xml.sax.SAXException;

/**
 * Creates XML factories and validators that refuse external entities and DTDs (XXE).
 */
public final class XXERestrictionUtil {

    private static final String DISALLOW_DOCTYPE = "http://apache.org/xml/features/disallow-doctype-decl";
    private static final String EXTERNAL_GENERAL_ENTITIES = "http://xml.org/sax/features/external-general-entities";
    private static final String EXTERNAL_PARAMETER_ENTITIES = "http://xml.org/sax/features/external-parameter-entities";
    private static final String LOAD_EXTERNAL_DTD = "http://apache.org/xml/features/nonvalidating/load-external-dtd";

    private XXERestrictionUtil() {
    }

    /**
     * @return a namespace aware document builder factory that accepts no DOCTYPE
     */
    public static DocumentBuilderFactory createDocumentBuilderFactory() {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            factory.setFeature(DISALLOW_DOCTYPE, true);
            factory.setFeature(EXTERNAL_GENERAL_ENTITIES, false);
            factory.setFeature(EXTERNAL_PARAMETER_ENTITIES, false);
            factory.setFeature(LOAD_EXTERNAL_DTD, false);
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }
        factory.setXIncludeAware(false);
        factory.setExpandEntityReferences(false);
        factory.setNamespaceAware(true);
        return factory;
    }

    /**
     * @return a SAX parser factory that accepts no DOCTYPE
     * @throws XMLException when the parser does not support the restrictions
     */
    public static SAXParserFactory createSAXParserFactoryInstance() throws XMLException {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        try {
            factory.setFeature(DISALLOW_DOCTYPE, true);
            factory.setFeature(EXTERNAL_GENERAL_ENTITIES, false);
            factory.setFeature(EXTERNAL_PARAMETER_ENTITIES, false);
            factory.setFeature(LOAD_EXTERNAL_DTD, false);
        } catch (ParserConfigurationException | SAXException e) {
            throw new XMLException("The SAX parser factory cannot be restricted against XXE", e);
        }
        factory.setXIncludeAware(false);
        return factory;
    }

    /**
     * @return a transformer factory that reads no external DTD or stylesheet
     */
    public static TransformerFactory createTransformerFactory() {
        TransformerFactory factory = TransformerFactory.newInstance();
        protectAgainstXXE(factory);
        return factory;
    }

    /**
     * Forbids the factory to reach external DTDs and stylesheets.
     *
     * @param factory the factory to restrict
     */
    public static void protectAgainstXXE(TransformerFactory factory) {
        factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
        factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");
    }

    /**
     * @param validatorSupplier creates the validator, such as {@code schema::newValidator}
     * @return the validator, reaching no external DTD or schema
     */
    public static Validator createValidator(Supplier<Validator> validatorSupplier) {
        return restrict(validatorSupplier.get(), "");
    }

    /**
     * @param validatorSupplier creates the validator
     * @return the validator, reaching no external DTD, but schema files on the file system
     */
    public static Validator createValidatorWithExternalSchemaFileAccess(Supplier<Validator> validatorSupplier) {
        return restrict(validatorSupplier.get(), "file");
    }

    private static Validator restrict(Validator validator, String schemaAccess) {
        try {
            validator.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
            validator.setProperty(XMLConstants.ACCESS_EXTERNAL_SCHEMA, schemaAccess);
        } catch (SAXException e) {
            throw new IllegalStateException(e);
        }
        return validator;
    }
}
