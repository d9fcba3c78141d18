/*
 * Extracts values from an XML document by XPath and returns them keyed by data definition path.
 * The table from XPath to path comes from a layout file or from a map passed in. A file is
 * streamed with StAX, with one entry per element tag, built from its xpath and data_def children.
 * Both sources pass through withSanitizedXPathKey. transmutate parses the input to a DOM, queries
 * every XPath and decides per entry whether a missing value is left out or stored as null.
 */
package com.zalmeto.eda.enterprise.bpa.conversion;

import com.zalmeto.eda.enterprise.bpa.conversion.api.StringToMapConverter;
import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerBusinessException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;
import com.zalmeto.eda.enterprise.core.utils.StringToDomTransmutator;
import com.zalmeto.eda.enterprise.core.utils.Transmutator;
import com.zalmeto.eda.enterprise.core.utils.springframework.FileResolver;
import com.zalmeto.eda.enterprise.core.xml.XmlHelper;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.events.XMLEvent;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;

/**
 * Converts an XML string to a map of data definition path to value, using the XPaths of a physical layout.
 *
 */
public class XmlStringToMapConverter implements StringToMapConverter {
    
    /**
     * Tag names are compared ignoring case, so "Element" or "XPATH" also match.
     */
    private static final String ELEMENT_TAG = "element";
    private static final String XPATH_TAG = "xpath";
    private static final String DATADEF_TAG = "data_def";
    
    private Transmutator<Document, String> stringToDocument = (Transmutator) new StringToDomTransmutator();
    private Map<String, PhysicalLayoutMetadata> xpathToCharacteristicNameMap;
    /**
     * By default an optional entry whose XPath finds nothing is stored with a null value;
     * setInsertNull(false) leaves such keys out instead.
     */
    private boolean insertNull = true;
    private static final XMLInputFactory XML_INPUT_FACTORY;
    
    static {
        // A single factory configured once, with external entities and DTDs off. It reads only
        // layout files; the data given to transmutate is parsed by stringToDocument.
        XML_INPUT_FACTORY = XMLInputFactory.newInstance();
        XML_INPUT_FACTORY.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
        XML_INPUT_FACTORY.setProperty(XMLInputFactory.SUPPORT_DTD, false);
    }
    
    //Default access
    XmlStringToMapConverter(Map<String, PhysicalLayoutMetadata> xpathToCharacteristicNameMap) throws CoreBusinessException {
        this.xpathToCharacteristicNameMap = withSanitizedXPathKey(xpathToCharacteristicNameMap);
    }
    
    /**
     * Creates a converter from a physical layout file.
     *
     * @param physicalLayoutFilePath The input file path that describe the XPath to Characteristic name
     *                               mapping. The file is expected to be an XML file.
     * @throws CoreBusinessException when the physical layout file cannot be read or parsed successfully, or when the
     *                               file has an incorrect schema/format.
     */
    public XmlStringToMapConverter(String physicalLayoutFilePath) throws CoreBusinessException {
        this(loadFromFile(physicalLayoutFilePath));
    }
    
    @Override
    public Map<String, String> transmutate(final String xmlData) throws CoreBusinessException {
        final Document doc = stringToDocument.transmutate(xmlData);
        final Map<String, String> path2StringValue = new HashMap<>();
        final XmlHelper xmlHelper = XmlHelper.getInstance();
        for (final Map.Entry<String, PhysicalLayoutMetadata> entry : xpathToCharacteristicNameMap.entrySet()) {
            final String xpath = entry.getKey();
            final String value = xmlHelper.queryValueByXPath(doc, xpath);
            final PhysicalLayoutMetadata metadata = entry.getValue();
            final String path = metadata.getPath();
            // An optional entry for path order.id that matches nothing gives {order.id=null} when
            // insertNull is true and no key when it is false. A miss on a non-optional entry is
            // always left out without error. Two XPaths sharing one path overwrite each other in
            // HashMap order.
            if (value != null) {
                path2StringValue.put(path, value);
            } else {
                if (metadata.isOptional() && insertNull){
                	path2StringValue.put(path, null);
                }
            }
        }
        return path2StringValue;
    }
    
    public void updateFields(AttributeContext attrContext) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    private static Map<String, PhysicalLayoutMetadata> loadFromFile(String filePath) throws CoreBusinessException {
        Map<String, PhysicalLayoutMetadata> map = new HashMap<>();
        // An IOException while opening or reading the file becomes 19113. Each element start tag
        // at any depth begins one entry, and a later entry with the same XPath replaces the
        // earlier one.
        try (FileInputStream fis = new FileInputStream(FileResolver.createFile(filePath))) {
            XMLStreamReader xmlStreamReader = XML_INPUT_FACTORY.createXMLStreamReader(fis);
            while (xmlStreamReader.hasNext()) {
                int eventType = xmlStreamReader.next();
                if (XMLEvent.START_ELEMENT == eventType && ELEMENT_TAG.equalsIgnoreCase(xmlStreamReader.getLocalName())) {
                    parseElement(xmlStreamReader, map, hasOptionalFlag(xmlStreamReader));
                }
            }
            
        } catch (FactoryConfigurationError e) {
            throw new InterfaceBrokerSystemException("19111", e, e.getMessage());
        } catch (IOException e) {
            throw new InterfaceBrokerSystemException("19113", e, e.getMessage());
        } catch (XMLStreamException e) {
            throw new InterfaceBrokerSystemException("19119", e, e.getMessage());
        }
        
        return map;
        
    }
    
    /**
     * A null namespace in getAttributeValue matches the optional attribute in any namespace. The
     * comparison ignores case, so optional="TRUE" counts, while a missing or different value gives
     * false.
     */
    private static boolean hasOptionalFlag(final XMLStreamReader xmlStreamReader) {
        if (xmlStreamReader.getAttributeCount() > 0 ) {
            String value =  xmlStreamReader.getAttributeValue(null, "optional");
            return StringUtils.equalsIgnoreCase( value, "true");
        }
        return false;
    }
    
    private static void parseElement(XMLStreamReader xmlStreamReader, Map xpathToPhysicalLayoutMetadataMap, boolean optionalFlag) throws CoreBusinessException {
        String xpath =null;
        String dataDef = null;
        try {
            // Reads forward until the next end tag named element, taking the text of xpath and
            // data_def children at any depth. getElementText consumes each child up to its end tag
            // and throws if the child holds nested elements. A repeated child keeps its last text.
            while (xmlStreamReader.hasNext()) {
                int eventType = xmlStreamReader.next();
                if(XMLEvent.START_ELEMENT == eventType) {
                    final String tag = xmlStreamReader.getLocalName();
                    if (XPATH_TAG.equalsIgnoreCase(tag)) {
                        xpath = xmlStreamReader.getElementText();
                    } else if (DATADEF_TAG.equalsIgnoreCase(tag)) {
                        dataDef = xmlStreamReader.getElementText();
                    }
                }else if (XMLEvent.END_ELEMENT == eventType && ELEMENT_TAG.equalsIgnoreCase(xmlStreamReader.getLocalName())){
                        // The entry is stored before the null check below; if a child was missing,
                        // the exception aborts loadFromFile and that map is discarded.
                        PhysicalLayoutMetadata metadata = new PhysicalLayoutMetadata(dataDef, optionalFlag);
                        xpathToPhysicalLayoutMetadataMap.put(xpath, metadata);
                        break;
                }
            }
        } catch (XMLStreamException e) {
            throw new InterfaceBrokerSystemException("19119", e, e.getMessage());
        }
        
        if (xpath == null || dataDef == null) {
            throw new  InterfaceBrokerSystemException("19120", xpath, dataDef);
        }
    }
        
    /**
     * Strips at most one leading slash, so "/order/id" becomes "order/id" and "//x" becomes "/x",
     * then asks XmlHelper whether the result is supported. The first unsupported key aborts with
     * 19118, naming the key as given. Keys that become equal after stripping, such as "/a" and
     * "a", collapse into one entry.
     */
    static <V> Map<String, V> withSanitizedXPathKey(Map<String, V> xpath2Obj) throws InterfaceBrokerBusinessException{
        Map<String, V> sanitizedXPath2Value = new HashMap<String, V>();
        final XmlHelper xmlHelper = XmlHelper.getInstance();
        for (final Map.Entry<String, V> entry : xpath2Obj.entrySet()) {
            String unsanitizedXPath = entry.getKey();
            String sanitizedXPath = unsanitizedXPath.startsWith("/") ? unsanitizedXPath.substring(1) : unsanitizedXPath;
            if (xmlHelper.isSupportedXPath(sanitizedXPath)) {
                sanitizedXPath2Value.put(sanitizedXPath, entry.getValue());
            } else {
                throw new InterfaceBrokerBusinessException("19118", unsanitizedXPath);
            }          
        }
        return sanitizedXPath2Value;
    }

    /**
     * Applies to transmutate calls made after it.
     */
    public void setInsertNull(boolean insertNull) {
        this.insertNull = insertNull;
    }
}
