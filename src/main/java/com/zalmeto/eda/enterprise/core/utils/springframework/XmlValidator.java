package com.zalmeto.eda.enterprise.core.utils.springframework;

import com.zalmeto.eda.security.util.xml.XXERestrictionUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;

import javax.xml.XMLConstants;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.Source;
import javax.xml.transform.stax.StAXSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

/**
 * Utility class that provides convenience methods to validate xml against an xsd schema.
 * The utility can do the following:
 * <ul>
 * <li>Validate an xml file against an external xsd schema file type</li>
 * <li>Validate an xml file against the schema referenced by the xml itself</li>
 * <li>Validate an xml string against an external xsd schema file type</li>
 * <li>Validate an xml string against the schema referenced by the xml itself</li>
 * </ul>
 *
 */
public final class XmlValidator {

    private static Logger logger = LoggerFactory.getLogger(XmlValidator.class);
    private static final String W3C_SCHEMA = "http://www.w3.org/2001/XMLSchema";
    /**
     * Codes carried in ValidateResult: missing xml file, missing schema file, and any parse or
     * validation failure.
     */
    private static final String CODE_XML_NOT_EXIST = "16005";
    private static final String CODE_SCHEMA_NOT_EXIST = "16006";
    private static final String INVALID_XML_INPUT = "16007";
    /**
     * One factory shared by every call. The static block configures it before any reader is
     * created.
     */
    private static final XMLInputFactory fac = XMLInputFactory.newFactory();
    
    static {
    	// Both string and file input pass through this factory, so external entities and DTDs are
    	// refused on every xml source.
    	fac.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		fac.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
	}
    

    private XmlValidator() {
    }
    
    /**
     * Validates an xml file against a xsd schema file type
     * @param xmlFileLocation Location of xml file to validate
     * @param schemaLocation Location of xsd schema file to validate against
     * @return A ValidateResult object
     */
    public static ValidateResult validateFilePath(String xmlFileLocation, String schemaLocation) {
        File xmlFile = FileResolver.createFile(xmlFileLocation);
        return validateFile(xmlFile, schemaLocation);
    }
    
    /**
     * Validates an xml file against a xsd schema file type
     * @param xmlFileLocation Location of xml file to validate
     * @param schemaFile xsd schema File object to validate against
     * @return A ValidateResult object
     */
    public static ValidateResult validateFilePath(String xmlFileLocation, File schemaFile) {
        File xmlFile = FileResolver.createFile(xmlFileLocation);
        return validateFile(xmlFile, schemaFile);
    }
    
    /**
     * Validates an xml file against the schema referenced by the xml itself
     * @param xmlFileLocation Location of xml file to validate
     * @return A ValidateResult object
     */
    public static ValidateResult validateFilePath(String xmlFileLocation) {
        File xmlFile = FileResolver.createFile(xmlFileLocation);
        return validateFile(xmlFile);
    }
    
    /**
     * Validates an xml file against a xsd schema file type
     * @param xmlFile File object to validate
     * @param schemaLocation Location of xsd schema file to validate against
     * @return A ValidateResult object
     */
    public static ValidateResult validateFile(File xmlFile, String schemaLocation) {
        File xsdFile = FileResolver.createFile(schemaLocation);
        return validateFile(xmlFile, xsdFile);
    }
    
    /**
     * Validates an xml file against a xsd schema file type
     * @param xmlFile File object to validate
     * @param schemaFile xsd schema File object to validate against
     * @return A ValidateResult object
     */
    public static ValidateResult validateFile(File xmlFile, File schemaFile) {
        try (FileInputStream fis = new FileInputStream(xmlFile)) {
        	return validate(false, getXmlSourceFrom(fis), schemaFile);
		} catch (XMLStreamException ex) {
			return handleException(ex);
		} catch (FileNotFoundException ex) {
			// FileNotFoundException can only come from opening the xml file here, so it is
			// reported against the xml file name. A directory or unreadable file lands here as
			// well.
			return new ValidateResult(false, CODE_XML_NOT_EXIST, xmlFile.getName());
		} catch (IOException ex) {
			return handleException(ex);
		}
    }
    
    /**
     * Validates an xml file against the schema referenced by the xml itself
     * @param xmlFile File object to validate
     * @return A ValidateResult object
     */
    public static ValidateResult validateFile(File xmlFile) {
    	try (FileInputStream fis = new FileInputStream(xmlFile)) {
        	return validate(true, getXmlSourceFrom(fis), null);
        } catch (XMLStreamException ex) {
        	return handleException(ex);        	
        } catch (FileNotFoundException ex) {
			return new ValidateResult(false, CODE_XML_NOT_EXIST, xmlFile.getName());
		} catch (IOException ex) {
			return handleException(ex);
		}
    }

    /**
     * Validates an xml string against a xsd schema file type
     * @param xmlString String of xml data to validate
     * @param schemaLocation Location of xsd schema file to validate against
     * @return A ValidateResult object
     */
    public static ValidateResult validateString(String xmlString, String schemaLocation) {
        // The schema path is resolved before parsing. Its existence is checked later in
        // validate().
        File xsdFile = FileResolver.createFile(schemaLocation);
        try {
			return validate(false, getXmlSourceFrom(xmlString), xsdFile);
		} catch (XMLStreamException ex) {
			return handleException(ex);
		} 
    }
    
    /**
     * Validates an xml string against a xsd schema file type
     * @param xmlString String of xml data to validate
     * @param schemaFile xsd schema File object to validate against
     * @return A ValidateResult object
     */
    public static ValidateResult validateString(String xmlString, File schemaFile) {
        try {
			return validate(false, getXmlSourceFrom(xmlString), schemaFile);
		} catch (XMLStreamException ex) {
			return handleException(ex);
		}
    }
    
    /**
     * Validates an xml string against the schema referenced by the xml itself
     * @param xmlString String of xml data to validate
     * @return A ValidateResult object
     */
    public static ValidateResult validateString(String xmlString) {
    	try {
			return validate(true, getXmlSourceFrom(xmlString), null);
		} catch (XMLStreamException ex) {
			return handleException(ex);
		}
    }

    private static ValidateResult validate(final boolean isInternalSchema, final Source xmlSource, final File schemaFile) {
        try {
        	// The file check applies only to an external schema. With the internal schema,
        	// schemaFile is null and never touched.
        	if (!isInternalSchema && (!schemaFile.exists() || schemaFile.isDirectory())) {
        		return new ValidateResult(false, CODE_SCHEMA_NOT_EXIST, schemaFile.getName());
        	}
            
        	SchemaFactory factory;

			// Pins the JDK's built-in implementation instead of a provider lookup. If that class
			// cannot be loaded, newInstance throws IllegalArgumentException, which is not caught
			// here.
			factory = SchemaFactory.newInstance(W3C_SCHEMA, "com.sun.org.apache.xerces.internal.jaxp.validation.XMLSchemaFactory", null);

			factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			// Set after secure processing, which can restrict external schema access. This allows
			// the schema file and its imports to load over any protocol.
			factory.setProperty(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "all");

			Schema schema = null;
			if (isInternalSchema) {
				// schema is taken from the location hints in the xml
				schema = factory.newSchema();
			}
			else {
				schema = factory.newSchema(schemaFile);
			}

			Validator validator = XXERestrictionUtil.createValidatorWithExternalSchemaFileAccess(schema::newValidator);

    		
    		// With no ErrorHandler set, the first validation error throws SAXException, so only
    		// that one error is reported. Warnings are ignored.
    		validator.validate(xmlSource);
            
            // Success carries neither a code nor a message.
            return new ValidateResult(true, null, null);
        } catch (IOException | SAXException ex) {
            return handleException(ex);
        }
    }

	private static ValidateResult handleException(final Exception ex) {
		logger.error(ex.getMessage(), ex);
		// The exception message becomes the result detail and may be null.
		return new ValidateResult(false, INVALID_XML_INPUT, ex.getMessage());
	}
    
    private static Source getXmlSourceFrom(final String xmlString) throws XMLStreamException {
    	// A freshly created reader is at the document start, which StAXSource requires. It must be
    	// handed over unread.
    	XMLStreamReader reader = fac.createXMLStreamReader(new StringReader(xmlString));
        return new StAXSource(reader);
    }

    private static Source getXmlSourceFrom(final FileInputStream fis) throws XMLStreamException {
    	// The stream is decoded as UTF-8, given explicitly rather than detected from the document.
    	XMLStreamReader reader = fac.createXMLStreamReader(fis, "UTF-8");
    	return new StAXSource(reader);
    }

}
