package com.zalmeto.eda.enterprise.core.xml;

import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;
import com.zalmeto.eda.enterprise.utils.xml.DocumentBuilderUtil;

import java.io.ByteArrayOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Helper to simplify XML manipulation.
 */
public enum XmlHelper {
	INSTANCE;
	
	/**
	 * Group 1 is the tag name, group 2 an optional 1-based index: "item[3]" gives "item" and 3,
	 * while "item[0]" does not match.
	 */
	private static final String ELEMENT_REGEX_REGEX = "^([\\d\\w_-]+)(?:\\[([1-9][0-9]*)\\])?$";
	
	// regex for element name
	private static final Pattern ELEMENT_NAME_REGEX_PATTERN = Pattern.compile(ELEMENT_REGEX_REGEX);
	
	private static final String XPATH_REG_EX = "^(?:[\\d\\w_][\\d\\w_-]*)(?:/[\\d\\w_][\\d\\w_-]*(?:\\[[1-9][0-9]*\\])?)*(?:/@[\\d\\w_][\\d\\w_-]*)?$";
	
	// regex for xpath
	private static final Pattern XPATH_REG_EX_PATTERN = Pattern.compile(XPATH_REG_EX);

	// starting index of array in xpath (from 1)
	private static final int ARRAY_INDEX_START = 1;
	
	// xpath delimiter
	private static final String XPATH_DELIMITER = "/";
	
	// marks an attribute in xpath
	private static final String ATTRIBUTE_PREFIX = "@";
	
	/**
	 * Created on first use in getDocumentBuilder, then reused.
	 */
	private DocumentBuilderFactory docBuilderFactory = null;
	
	private TransformerFactory transformerFactory = TransformerFactory.newInstance();
	
	/**
	 * Get the instance of this class.
	 * @return Instance.
	 */
	public static XmlHelper getInstance() {
		return INSTANCE;
	}
	
	/**
	 * Get the String value of the node/attribute playing this element.
	 * @param dom XML Document
	 * @param xpath Xpath Expression
	 * @return String value
	 * @throws InterfaceBrokerSystemException
	 */
	public String queryValueByXPath(Document dom, String xpath) throws InterfaceBrokerSystemException {
		Element element = getElementByXPath(dom, xpath);
		
		if (element != null) {
			// Takes everything after the first '@' anywhere in the xpath.
			String attrName = extractAttributeName(xpath);
			if (attrName != null) {
				Attr attr = element.getAttributeNode(attrName);
				
				// A missing attribute yields null rather than an empty string.
				return attr != null ? attr.getValue().trim() : null;
			} else {
				// Text content includes all descendant text, trimmed at both ends.
				return element.getTextContent().trim();
			}
		}
			
		return null;
	}
	
	/**
	 * Set the value by the given xpath. If xpath can't be found, it will create the node/attribute.
	 * @param dom XML Document
	 * @param xpath Xpath Expression
	 * @param value Value to set
	 * @throws InterfaceBrokerSystemException
	 */
	public void setValueByXPath(Document dom, String xpath, String value) throws InterfaceBrokerSystemException {
		Element element = getAndCreateElementByXPath(dom, xpath);
		
		String attrName = extractAttributeName(xpath);
		// The element path is created even when value is null; a null value writes an empty
		// attribute but leaves element text unchanged.
		if (attrName != null && element != null) {
			// add attribute with given attribute name and null with the value Empty ("")
			if (value != null)
				element.setAttribute(attrName, value);
			else
				element.setAttribute(attrName, "");
		} else if (value != null && element != null) {
			element.setTextContent(value);
		}
	}
	
	/**
	 * Create the XML Document object.
	 * @return XML Document
	 * @throws InterfaceBrokerSystemException
	 */
	public Document createDocument() throws InterfaceBrokerSystemException {
		return getDocumentBuilder().newDocument();
	}
	
	/**
	 * Check whether the given XPath is supported or not.
	 * @param xpath Xpath Expression
	 * @return Supported or not
	 */
	public boolean isSupportedXPath(String xpath) {
		return XPATH_REG_EX_PATTERN.matcher(xpath).matches();
	}
	
	/**
	 * Transform the given XML Document into String using given encoding.
	 * @param doc XML Document
	 * @param encoding Data encoding, ex: UTF-16, UTF-8, etc.
	 * @return String based XML.
	 * @throws InterfaceBrokerSystemException
	 */
	public String transformDomToString(Document doc, String encoding) throws InterfaceBrokerSystemException {
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			// A new Transformer per call, since JAXP Transformer instances are not thread-safe.
			Transformer transformer = transformerFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, encoding);
			
			DOMSource source = new DOMSource(doc);
			StreamResult result = new StreamResult(os);				
			
			transformer.transform(source, result);
			
			// Decodes with the same encoding the transformer wrote, so the declared and actual
			// encodings agree.
			return os.toString(encoding);
		} catch (Exception e) {
			throw new InterfaceBrokerSystemException("00044", e, e.getLocalizedMessage());
		}
	}
	
	/**
	 * Get the root element name from the given XPath.
	 * @param xpath Xpath Expression
	 * @return Root element name
	 */
	public String getRootElementName(String xpath) {
		// Precondition: the xpath contains '/'; otherwise indexOf returns -1 and substring throws.
		return xpath.substring(0, xpath.indexOf(XPATH_DELIMITER));		
	}

	/**
	 * Get the tag name regex matcher for the given tag name.
	 * @param name Element name
	 * @return Regex Matcher
	 */
	protected Matcher getElementNameMatcher(String name) {
		return ELEMENT_NAME_REGEX_PATTERN.matcher(name);
	}
	
	private Element getElementByXPath(Document doc, String xpath) throws InterfaceBrokerSystemException {
		String[] tokens = xpath.split(XPATH_DELIMITER);
		
		// root name
		Element rootElement = doc.getDocumentElement();
	
		if (rootElement != null) {
			Element element = rootElement;
			
			// Starting at 1 skips the root token; the root's name is never compared with the
			// document element.
			for (int i=ARRAY_INDEX_START; i<tokens.length; i++) {
				String nodeName = tokens[i];
				
				// An attribute step ends the walk, leaving its owning element.
				if (nodeName.startsWith(ATTRIBUTE_PREFIX))
					break;
				
				element = getChildElement(element, nodeName);
				
				if (element == null)
					break;
			}
			
			return element;
		}
		
		return null;
	}
	
	/*
	 * Fetch the element by the given XPath. Will create the element if it is not found.
	 */
	private Element getAndCreateElementByXPath(Document doc, String xpath) throws InterfaceBrokerSystemException {
		String[] tokens = xpath.split(XPATH_DELIMITER);
		
		// root name
		Element rootElement = doc.getDocumentElement();
		
		if (rootElement == null) {
			// The root is named only when the document has none; an existing root keeps its name.
			rootElement = doc.createElement(tokens[0]);
			doc.appendChild(rootElement);
		}
		
		Element element = rootElement;
		
		for (int i=ARRAY_INDEX_START; i<tokens.length; i++) {
			String nodeName = tokens[i];
			
			if (nodeName.startsWith(ATTRIBUTE_PREFIX))
				break;
			
			// A step that fails the element-name pattern throws "00046" here, unlike the lookup
			// path, which returns null.
			element = getAndCreateChildElement(doc, element, nodeName);
		}
		
		return element;
	}
		
	/*
	 * Get the child element by the given name.
	 */
	private Element getChildElement(Element parentElement, String name) {		
		Matcher nameMatcher = getElementNameMatcher(name);
		
		if (nameMatcher.matches()) {
			String tagName = getElementName(nameMatcher);
			int arrayIndex = getElementArrayIndex(nameMatcher);
			
			return getChildElementAtPosition(parentElement, tagName, arrayIndex);
		}
		
		// return null if don't match
		return null;
	}
	
	/*
	 * Get the child Element, create one if not found.
	 */
	private Element getAndCreateChildElement(Document doc, Element parentElement, String name) throws InterfaceBrokerSystemException {		
		Matcher nameMatcher = getElementNameMatcher(name);
		
		if (nameMatcher.matches()) {
			String tagName = getElementName(nameMatcher);
			int arrayIndex = getElementArrayIndex(nameMatcher);
			
			return getAndCreateChildElementAtPosition(doc, parentElement, tagName, arrayIndex);
		}
		
		throw new InterfaceBrokerSystemException("00046", name);
	}
	
	/*
	 * Get child element at defined position.
	 */
	private Element getChildElementAtPosition(Element parentElement, String name, int index) {
		NodeList childNodes = parentElement.getChildNodes();
		
		// Counts only element children with this name; text and comment nodes do not advance it.
		int occurrence = 1;
		// Node List's index starts from 0
		for (int i=ARRAY_INDEX_START; i<=childNodes.getLength(); i++) {
			Node node = childNodes.item(i-1);
			
			if (node instanceof Element && node.getNodeName().equals(name)) {
				if (occurrence == index)
					return (Element) node;
				
				occurrence++;
			}
		}
		
		return null;
	}
	
	/*
	 * Get child element at defined position, create one if not found.
	 */
	private Element getAndCreateChildElementAtPosition(Document doc,Element parentElement, String name, int index) {
		NodeList childNodes = parentElement.getChildNodes();
		
		int occurrence = 1;
		// Node List's index starts from 0
		for (int i=ARRAY_INDEX_START; i<=childNodes.getLength(); i++) {
			Node node = childNodes.item(i-1);
			
			if (node instanceof Element && node.getNodeName().equals(name)) {
				if (occurrence == index)
					return (Element) node;
				
				occurrence++;
			}
		}
		
		Element newElement = null;
		
		// Pads with siblings up to the requested index and returns the last one: with two "item"
		// children, "item[5]" appends three and returns the fifth.
		for (int i=occurrence; i<=index; i++) {
			newElement = doc.createElement(name);
			parentElement.appendChild(newElement);
		}
		
		return newElement;
	}
	
	/*
	 * Get attribute name from given XPath.
	 */
	private String extractAttributeName(String xpath) {
		int attrSymbolIndex = xpath.indexOf(ATTRIBUTE_PREFIX);
		if (attrSymbolIndex != -1) {
			return xpath.substring(attrSymbolIndex + ATTRIBUTE_PREFIX.length());
		}
		
		return null;
	}
	
	/*
	 * Get Document Builder to parsing and create Document XML object.
	 */
	private synchronized DocumentBuilder getDocumentBuilder() throws InterfaceBrokerSystemException {
		try {
			if (docBuilderFactory == null) {
				docBuilderFactory = DocumentBuilderUtil.newDocumentBuilderFactoryInstance();
				docBuilderFactory.setIgnoringElementContentWhitespace(true);
				docBuilderFactory.setIgnoringComments(true);
			}
			
			return docBuilderFactory.newDocumentBuilder();
		} catch (ParserConfigurationException ex) {
            throw new InterfaceBrokerSystemException("00045", ex, ex.getMessage());
        }
	}
	
	private int getElementArrayIndex(Matcher nameMatcher) {
		// This pattern always has two groups; group 2 is null when no bracket was given, so the
		// default is 1.
		if (nameMatcher.groupCount() >= 2) {
			String captured = nameMatcher.group(2);
			
			if (captured != null) {
				// The pattern limits digits, not length, so an index beyond int range throws
				// NumberFormatException.
				return Integer.parseInt(nameMatcher.group(2));
			}
		}
		
		return ARRAY_INDEX_START;
	}
	
	private String getElementName(Matcher nameMatcher) {
		return nameMatcher.group(1);
	}
	
}
