/*
 * Handles SAX events to copy values from an XML document into an IbDataObject, guided by an
 * XmlPhysicalLayout that maps element hierarchies to value and attribute tags. startElement pushes
 * the name onto the NameResolver, registers the matching layout tag and stores mapped attribute
 * values. endElement looks the tag up again before popping, stores the gathered text, checks
 * minOccurs for its children and deregisters it. Elements absent from the layout, and defined
 * elements with text but no value mapping, are rebuilt into a DOM fragment that is logged as a
 * warning once its outermost element closes. When a data masking recorder is set, each stored
 * value's logical and physical names are passed to it.
 */
package com.zalmeto.eda.enterprise.parser.xml.handler;

import com.zalmeto.eda.enterprise.datamodel.parser.ParserServiceSystemException;
import com.zalmeto.eda.enterprise.ibdm.IbDataObject;
import com.zalmeto.eda.enterprise.ibdm.path.utils.PathUtils;
import com.zalmeto.eda.enterprise.parser.physicallayout.ValueMappingTag;
import com.zalmeto.eda.enterprise.parser.physicallayout.xml.AttributeTag;
import com.zalmeto.eda.enterprise.parser.physicallayout.xml.ElementTag;
import com.zalmeto.eda.enterprise.parser.physicallayout.xml.ValueTag;
import com.zalmeto.eda.enterprise.parser.physicallayout.xml.XmlPhysicalLayout;
import com.zalmeto.eda.enterprise.utils.xml.DocumentBuilderUtil;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.io.StringWriter;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

public class XmlBufferParserHandler extends DefaultHandler {

    private static final transient Logger LOGGER         = LoggerFactory.getLogger(XmlBufferParserHandler.class);
    private static final transient String LINE_SEPARATOR = System.getProperty("line.separator");

    protected XmlPhysicalLayout           physicalLayout;
    protected IbDataObject                ibdo           = null;

    /**
     * Text gathered by characters since the last start or end tag; SAX may split one text node
     * over several calls, so it is appended to and cleared at each tag boundary.
     */
    protected StringBuilder               currentElementValue    = new StringBuilder();
    /**
     * Open undefined elements, innermost first; each is appended to the next one when it closes.
     */
    protected Deque<Element>              undefinedElementsStack = new ArrayDeque<Element>();
    /**
     * A copy of the attributes of each open element, innermost at the head, so endElement can
     * rebuild an element that carries unmapped text.
     */
    protected Deque<Attributes>           tempAttributesStack    = new ArrayDeque<Attributes>();

    /**
     * Document used only to create elements for the undefined-element log; null if it could not be
     * built.
     */
    protected Document                    doc;
    /**
     * True while an undefined fragment is being built, so nested undefined elements share one
     * document.
     */
    protected boolean                     isInUndefinedHierarchy;
    
    private final NameResolver            nameResolver;
    
    /**
     * Optional; while it is null, values are stored without recording masking data.
     */
    private XmlDataMaskingRecorder        dataMaskingRecorder;

    public XmlBufferParserHandler(XmlPhysicalLayout physicalLayout, IbDataObject ibdo) {
        this.physicalLayout = physicalLayout;
        this.ibdo = ibdo;
        nameResolver = new NameResolver();
    }
    
    /**
     * Uses the supplied resolver, so any hierarchy and counts it already holds carry into this
     * parse.
     */
    public XmlBufferParserHandler(XmlPhysicalLayout physicalLayout, IbDataObject ibdo, NameResolver nameResolver) {
    	this.physicalLayout = physicalLayout;
    	this.ibdo = ibdo;
    	this.nameResolver = nameResolver;
    }
    
    public void setDataMaskingRecorder(XmlDataMaskingRecorder dataMaskingRecorder) {
        this.dataMaskingRecorder = dataMaskingRecorder;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        currentElementValue.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        String fullHierarchy = nameResolver.getCurrentFullHierarchy();
        LOGGER.debug(LoggerUtilities.getSLF4JMessage("[endElement={}]", new Object[] {fullHierarchy}));

        try {
            // Look up the current node as it hasn't been popped yet.
            ElementTag elementTag = (ElementTag) physicalLayout.getPhysicalLayoutTag(nameResolver.getHierarchy());
            if (elementTag != null) {
                ValueTag valueTag = elementTag.getValueTag();
                // A value mapping marks a leaf whose text goes into the data object, even when
                // that text is empty.
                if (valueTag != null && valueTag.getMapping() != null) {
                    String value = currentElementValue.toString();
                    addIbdoValue(valueTag, value);
                } else {
                    // We may have falsely added a value for an undefined
                    // element, by populating currentElementValue with white
                    // space characters. If we have no value, this will be
                    // because we aren't dealing with a leaf element.
                    if (!currentElementValue.toString().trim().equals("")) {
                        // Builds and closes an element from the saved attributes, so the unmapped
                        // text is written to the undefined-element log.
                        processStartOfUndefinedElement(localName, tempAttributesStack.peek());
                        processEndOfUndefinedElement();
                    }
                }
                
                // The children's counts are still in place here; deregistering resets the array
                // children's counts, so the check has to come first.
                validateMinOccurs(elementTag);
                nameResolver.deregisterElementTag(elementTag);
            } else {
                // An undefined tag.
                processEndOfUndefinedElement();
            }

            // Clearing before the parent resumes keeps this child's text out of the parent's
            // buffer; popping last keeps the hierarchy in step with the lookup above.
            currentElementValue.setLength(0);
            nameResolver.popHierarchy();
            tempAttributesStack.pop();

        } catch (ParserServiceSystemException e) {
            LOGGER.error(e.getMessage(), e);
            // Wrapped because a SAX callback can only throw SAXException.
            throw new SAXException(e.getMessage(), e);
        }
    }

    private void validateMinOccurs(ElementTag elementTag) throws ParserServiceSystemException {
        Map<String, ElementTag> childElementTags = elementTag.getChildElementTags();
        if (childElementTags == null || childElementTags.isEmpty()) {
            return;
        }

        // Throws when a child with minOccurs of 1 or more was seen fewer times; a child never seen
        // counts as 0, so minOccurs 2 with one occurrence fails.
        for (ElementTag childElementTag : childElementTags.values()) {
            int minOccurs = childElementTag.getMinOccurs();
            if (minOccurs < 1) {
                continue;
            }
            
            String childHierarchyName = childElementTag.getHierarchyName();
            Integer occurrence = nameResolver.getOccurrences().get(childHierarchyName);
            if (occurrence == null) {
                occurrence = 0;
            }
            
            if (occurrence < minOccurs) {
                throw new ParserServiceSystemException(
                        "minOccurs for Element tag " + childHierarchyName + " [" + minOccurs 
                            + "] is not fulfilled by the actual occurrence [" + occurrence + "].");
            }
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // The name is pushed first so the layout lookup and any attribute recording see this
        // element as the innermost one.
        nameResolver.pushHierarchy(localName);
        String fullHierarchy = nameResolver.getCurrentFullHierarchy();
        Deque<String> hierarchy = nameResolver.getHierarchy();
        LOGGER.debug(LoggerUtilities.getSLF4JMessage("[startElement={}]", new Object[] {fullHierarchy}));

        try {
            ElementTag parentElementTag = (ElementTag) physicalLayout.getPhysicalLayoutTag(hierarchy);
            if (parentElementTag != null) {
                // Registering before the attributes are handled makes this element's occurrence
                // part of the mapping keys built for them.
                nameResolver.registerElementTag(parentElementTag);

                for (int i = 0; i < attributes.getLength(); i++) {
                    String attrName = attributes.getLocalName(i);
                    String attrValue = attributes.getValue(i);
                    AttributeTag attrTag = parentElementTag.getAttributeTag(attrName);
                    // Attributes without an attribute tag are only logged, not stored.
                    if (attrTag != null) {
                        addIbdoValueFromAttribute(attrTag, attrName, attrValue);
                    } else {
                        LOGGER.warn(LoggerUtilities.getSLF4JMessage("Undefined attribute [{}] with value [{}] for element [{}]",
                                new Object[] {attrName, attrValue, localName}));
                    }
                }
            } else {
                // An undefined tag.
                processStartOfUndefinedElement(localName, attributes);
            }
            // Push the attribute handler onto a stack so we can process the
            // attributes when the end of the element tag is found.
            tempAttributesStack.push(new AttributesImpl(attributes));
            // Drops any text that came before this tag, such as whitespace between elements, so
            // only this element's own text is gathered.
            currentElementValue.setLength(0);
        } catch (ParserServiceSystemException e) {
            LOGGER.error(e.getMessage(), e);
            throw new SAXException(e.getMessage(), e);
        }

    }

    /**
     * Add a value to the IBDO using the configured mapping key.
     * 
     * @param valueMappingTag
     *            the value tag containing the mapping key to use
     * @param value
     *            the value to add to the IBDO
     * @throws ParserServiceSystemException
     *             if the value could not be added to the data object for some reason
     */
    protected void addIbdoValue(ValueMappingTag valueMappingTag, String value) throws ParserServiceSystemException, SAXException {
        // Each "[]" in the mapping is filled with the occurrence numbers of the open array
        // elements.
        String mappingKey = nameResolver.createMappingKey(valueMappingTag);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(LoggerUtilities.getSLF4JMessage("Adding IBDO value [Key={}, Value={}]", new Object[] {mappingKey, value}));
        }

        final String[] xpathTokens = PathUtils.splitXPath(mappingKey);

        try {
            ibdo.add(xpathTokens, value);
            
            if (dataMaskingRecorder != null) {
                // Records the logical path from the key tokens together with the open element
                // names, innermost first, so the masking pass can find this element by its
                // physical name.
                dataMaskingRecorder.recordElement(PathUtils.convertToHierarchy(xpathTokens), nameResolver.getHierarchy().toArray(new String[nameResolver.getHierarchy().size()]));
            }
            
        } catch (IllegalArgumentException e) {
            // Rejected additions are rethrown as the parser's checked exception.
            throw new ParserServiceSystemException(e.getMessage(), e);
        }
    }

    protected void addIbdoValueFromAttribute(ValueMappingTag valueMappingTag, String attrName, String attrValue) throws ParserServiceSystemException {
        String mappingKey = nameResolver.createMappingKey(valueMappingTag);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(LoggerUtilities.getSLF4JMessage("Adding IBDO value [Key={}, Value={}]", new Object[] {mappingKey, attrValue}));
        }

        final String[] xpathTokens = PathUtils.splitXPath(mappingKey);

        try {
            ibdo.add(xpathTokens, attrValue);
            
            if (dataMaskingRecorder != null) {
                // need to add the current element to the physical namespace prefix to allow a lookup into the recorder, including the Attribute name itself
                final String[] physicalName = nameResolver.getHierarchy().toArray(new String[nameResolver.getHierarchy().size() + 1]);
                // toArray fills the first slots from the deque and leaves the extra last slot for
                // the attribute name, the same layout XmlDataMaskingContentHandler builds for
                // lookups.
                physicalName[physicalName.length - 1] = attrName;
                dataMaskingRecorder.recordAttribute(PathUtils.convertToHierarchy(xpathTokens), physicalName);
            }
            
            
        } catch (IllegalArgumentException e) {
            throw new ParserServiceSystemException(e.getMessage(), e);
        }
    }

    private void processStartOfUndefinedElement(String localName, Attributes attributes) {
        // Build a hierarchy of elements using the local name.
        if (!isInUndefinedHierarchy) {
            // The first undefined element of a run gets a new document; nested ones reuse it until
            // the outermost one closes.
            initialiseDocToCreateElements();
            isInUndefinedHierarchy = true;
        }

        // If no document, then don't try create elements.
        if (doc == null) {
            return;
        }

        Element currentElement = doc.createElement(localName);

        for (int i = 0; i < attributes.getLength(); i++) {
            String attrName = attributes.getLocalName(i);
            String attrValue = attributes.getValue(i);
            currentElement.setAttribute(attrName, attrValue);
        }

        // Newest at the head, so it is the first to close.
        undefinedElementsStack.addFirst(currentElement);
    }

    private void processEndOfUndefinedElement() {
        Element undefinedElement = undefinedElementsStack.removeFirst();

        // If no document, then don't try append elements.
        if (doc == null) {
            return;
        }

        // Runs before endElement clears the buffer, so the trimmed gathered text becomes the
        // element's content.
        Text text = doc.createTextNode(currentElementValue.toString().trim());
        undefinedElement.appendChild(text);

        // An empty stack means the outermost undefined element has closed: the whole fragment is
        // serialized, logged once and the run ends; otherwise the element joins its parent, which
        // is now at the head.
        if (undefinedElementsStack.isEmpty()) {
            // Logging out the XmlNodes, using toString() on the XmlDocument
            // will just print the QName of the XmlDocument.
            StringWriter resultXmlString = new StringWriter();
            try {
                TransformerFactory factory = TransformerFactory.newInstance();
                factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
                Transformer transformer = factory.newTransformer();
                transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
                transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                transformer.transform(new DOMSource(undefinedElement),
                        new StreamResult(resultXmlString));
            } catch (Exception e) {
                // A failed transform is only logged, and the warning below still prints whatever
                // was written.
                LOGGER.error(e.getLocalizedMessage());
            }
            LOGGER.warn(LoggerUtilities.getSLF4JMessage("Data source response does not match the data source connector implementation. Please raise a log to Northwind Data for clarification." + LINE_SEPARATOR + "[resultXMLString={}]", new Object[] {resultXmlString.toString()}));
            isInUndefinedHierarchy = false;
        } else {
            Element parentElement = undefinedElementsStack.peekFirst();
            parentElement.appendChild(undefinedElement);
        }
    }

    private void initialiseDocToCreateElements() {
        // Reset first so a failed builder leaves doc null, which the callers check before creating
        // or appending elements.
        doc = null;
        DocumentBuilder docBuilder;
        try {
            docBuilder = DocumentBuilderUtil.newDocumentBuilderFactoryInstance().newDocumentBuilder();
            doc = docBuilder.newDocument();
        } catch (ParserConfigurationException e) {
            LOGGER.error("Cannot create undefined hierarchy.");
        }
    }
}
