/*
 * Parses an XML string into a flat map. The map's keys are dot-separated element paths, and its
 * values are element text, attribute values, or null for xsi:nil elements. transmutate streams the
 * document with StAX and keeps two parallel stacks of paths: one with array indices, used for the
 * keys, and one without, used to ask the characteristics map creator whether a path repeats. A
 * repeated element gets its index from a cxArrayIndex attribute or from a per-path counter. In BPC
 * WSDL compliance mode, the finished keys lose their root name and are decoded through a cache
 * shared by all calls on the instance.
 */
package com.zalmeto.eda.enterprise.webservice.converter;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.utils.CoreBusinessExceptionHandler;
import com.zalmeto.eda.enterprise.core.utils.Transmutator;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.XMLEvent;

import org.codehaus.stax2.XMLInputFactory2;
import org.codehaus.stax2.XMLStreamReader2;
import org.slf4j.LoggerFactory;

/**
 * XML to Map converter.
 * 
 */
public class XmlToMapConverter implements Transmutator<Map<String, String>, String> {

	private static final transient org.slf4j.Logger LOGGER = LoggerFactory.getLogger(XmlToMapConverter.class);

	/**
	 * Supplies the per-path array sizes that isArrayDefinition consults.
	 */
	private final CsvCharacteristicsMapCreator mapCreator;

	private final boolean isBpcWsdlCompliance;

	/**
	 * Caches trimmed key to decoded key; it is a concurrent map because it outlives single calls
	 * and may be shared across threads.
	 */
	private final Map<String, String> encodedToDecodedNameMap;

	public XmlToMapConverter(CsvCharacteristicsMapCreator mapCreator, boolean isBpcWsdlCompliance) {
		this.mapCreator = mapCreator;
		this.isBpcWsdlCompliance = isBpcWsdlCompliance;
		this.encodedToDecodedNameMap = new ConcurrentHashMap<String, String>();
	}

	@Override
	public Map<String, String> transmutate(String xmlData) throws CoreBusinessException {
		Map<String, String> map = new HashMap<String, String>();

		// First, create a new XMLInputFactory
		XMLInputFactory2 xmlif = (XMLInputFactory2) XMLInputFactory2.newInstance();
		// These two properties stop the parser from resolving external entities and DTDs in the
		// input.
		xmlif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
		xmlif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
		InputStream in = null;
		try {
			in = new ByteArrayInputStream(xmlData.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// Every JVM supports UTF-8, so this branch is reached only if that encoding lookup
			// fails.
			throw CoreBusinessExceptionHandler.handleException("00007", e);
		}
		// Keyed by the indexed parent path, so a repeated child restarts at 1 under each new
		// parent instance: R.a[1].b[1], R.a[1].b[2], R.a[2].b[1].
		Map<String, Integer> elementNameCount = new HashMap<String, Integer>();

		Deque<String> pathQueue = new ArrayDeque<String>();
		Deque<String> pathNoArrayQueue = new ArrayDeque<String>();
		// Holds the paths of open elements marked xsi:nil, with the innermost on top.
		Deque<String> nilValuePath = new ArrayDeque<String>();

		String arrayOpenBracket = "[";
		String arrayCloseBracket = "]";// add array square brackets

		if (isBpcWsdlCompliance) {
			arrayOpenBracket = ConverterConstants.ENCODED_ARRAY_BRACKET_LEFT;
			arrayCloseBracket = ConverterConstants.ENCODED_ARRAY_BRACKET_RIGHT;
		}
		// Text is gathered across events because the parser may split one element's text into
		// several CHARACTERS or CDATA events.
		StringBuilder elementTextBuilder = new StringBuilder();
		boolean hasElementValue = false;
		try {
			xmlif.configureForSpeed();
			XMLStreamReader2 xmlr = (XMLStreamReader2) xmlif.createXMLStreamReader(in);

			while (xmlr.hasNext()) {
				int event = xmlr.next();

				// TODO: Use switch case if possible to improve performance
				if (event == XMLEvent.START_ELEMENT) {
					String currentElementName = xmlr.getName().getLocalPart();
					String childPath = pathQueue.peek();
					String childPathWithoutArray = pathNoArrayQueue.peek();
					// Root element: its name starts both paths, and its attributes and nil flag
					// are not read.
					if (childPath == null && childPathWithoutArray == null) {
						pathQueue.push(currentElementName);
						pathNoArrayQueue.push(currentElementName);
						continue;
					}
					childPath = childPath + "." + currentElementName;
					childPathWithoutArray = childPathWithoutArray + "." + currentElementName;
					// The array lookup uses the path without indices, because the CSV definitions
					// have none, while the key path keeps the parent's indices.
					if (isArrayElement(xmlr, childPathWithoutArray)) {
						processArray(xmlr, pathQueue, elementNameCount, childPath, arrayOpenBracket,
								arrayCloseBracket);
					} else {
						pathQueue.push(childPath);
					}
					// if element has attribute and xsi:nil = "true" then put
					// value as null.
					String nilValue = xmlr.getAttributeValue("http://www.w3.org/2001/XMLSchema-instance", "nil");
					if (nilValue != null && Boolean.parseBoolean(nilValue)) {
						// Pushes the indexed path just added, so that END_ELEMENT can match it
						// exactly.
						nilValuePath.push(pathQueue.peek());
					}
					pathNoArrayQueue.push(childPathWithoutArray);
					// Attributes are keyed under the element's indexed path.
					processAttribute(xmlr, map, pathQueue.peek());
				} else if (event == XMLEvent.CHARACTERS || event == XMLEvent.CDATA) {
					// Whitespace-only text between elements is ignored, but CDATA is kept even
					// when blank.
					if (event == XMLEvent.CDATA || !xmlr.isWhiteSpace()) {
						elementTextBuilder.append(xmlr.getText());
						hasElementValue = true;
					}
				} else if (event == XMLEvent.END_ELEMENT) {

					// While a nil path is pending, each closing element drops its text; only the
					// element whose path matches is stored, with a null value.
					if (nilValuePath.peek() != null) {
						String currentPath = pathQueue.pop();
						if (nilValuePath.peek().equals(currentPath)) {
							map.put(currentPath, null);
							nilValuePath.pop();
						}
						elementTextBuilder = new StringBuilder();
						hasElementValue = false;
					} else if (hasElementValue) {
						// Only elements that collected text become entries; an element that closes
						// with no text adds no key.
						map.put(pathQueue.pop(), elementTextBuilder.toString());
						elementTextBuilder = new StringBuilder();
						hasElementValue = false;
					} else
						pathQueue.pop();
					// Pops the path without indices in step with the indexed one, so both stacks
					// keep the same depth.
					pathNoArrayQueue.pop();
				}
			}
		} catch (XMLStreamException e) {
			// Malformed XML surfaces as a business exception with the same code as the encoding
			// failure.
			throw CoreBusinessExceptionHandler.handleException("00007", e);
		} finally {
			closeStream(in);
		}
		return postProcessMapValues(map);
	}

	@Override
	public void updateFields(AttributeContext ac) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	/**
	 * Whether the characteristics CSV defines the path as an array.
	 * 
	 * @param sanitisedChildPath
	 * @return
	 */
	private boolean isArrayDefinition(String sanitisedChildPath) {
		Map<String, Integer> characteristicMap = mapCreator.getCharArraySizeMap();
		Integer arraySize = characteristicMap.get(sanitisedChildPath);
		// A size of 0 means the path is not an array; any other size marks it as repeated.
		return !(arraySize.intValue() == 0);
	}

	private void closeStream(InputStream is) {
		try {
			if (is != null) {
				is.close();
			}
		} catch (IOException e) {
			LOGGER.error("Exception occurred while closing input stream", e);
		}
	}

	private Map<String, String> postProcessMapValues(Map<String, String> map) {
		// Outside compliance mode, keys keep their root element name and are not decoded.
		if (!isBpcWsdlCompliance) {
			return map;
		}
		Map<String, String> decodedMap = new HashMap<String, String>();

		StringBuilder logBuilder = new StringBuilder();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			String trimmedKey = trimIddNameFor(entry.getKey());
			// A cache hit skips decoding; a miss decodes once and stores the result for later
			// calls.
			String decodedKey = encodedToDecodedNameMap.get(trimmedKey);
			if (decodedKey == null) {
				decodedKey = ConverterUtil.decodeDataMapKeyForElement(trimmedKey);
				encodedToDecodedNameMap.put(trimmedKey, decodedKey);
			}
			String value = entry.getValue();
			// If two keys decode to the same name, one replaces the other, depending on HashMap
			// iteration order.
			decodedMap.put(decodedKey, value);
			if (LOGGER.isDebugEnabled()) {
				logBuilder.append("[").append(trimmedKey).append("] decoded to [").append(decodedKey).append("]\n");
			}
		}

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(LoggerUtilities.getSLF4JMessage(logBuilder.toString()));
		}

		return decodedMap;
	}

	/**
	 * deterimine record array element or not , either based on attribute (CXF) or
	 * based on charset csv
	 * 
	 * @param xmlr
	 * @param childPathWithoutArray
	 * @return
	 */
	private boolean isArrayElement(XMLStreamReader2 xmlr, String childPathWithoutArray) {
		// Either an explicit cxArrayIndex attribute or a non-zero CSV array size marks the element
		// as repeated.
		return xmlr.getAttributeValue("", "cxArrayIndex") != null || isArrayDefinition(childPathWithoutArray);
	}

	/**
	 * store full path information for repeated element
	 * 
	 * @param xmlr
	 * @param pathQueue
	 * @param elementNameCount
	 * @param currentPath
	 * @param arrayOpenBracket
	 * @param arrayCloseBracket
	 */
	private void processArray(XMLStreamReader2 xmlr, Deque<String> pathQueue, Map<String, Integer> elementNameCount,
			String currentPath, String arrayOpenBracket, String arrayCloseBracket) {
		String cxArrayIndex = xmlr.getAttributeValue("", "cxArrayIndex");
		if (cxArrayIndex != null) {
			// An explicit index is used as given and does not advance the counter; a non-numeric
			// value throws NumberFormatException.
			int arrIndex = Integer.parseInt(cxArrayIndex);
			pathQueue.push(currentPath + arrayOpenBracket + arrIndex + arrayCloseBracket);
		} else {
			Integer count = elementNameCount.get(currentPath);
			if (null == count) {
				count = 1;
			} else {
				count++;
			}
			elementNameCount.put(currentPath, count);
			// The first b under R.a[1] is pushed as "R.a[1].b[1]", and the second as
			// "R.a[1].b[2]".
			pathQueue.push(currentPath + arrayOpenBracket + count + arrayCloseBracket);
		}
	}

	/**
	 * Remove everything up to and including the first .(dot) Note: Assumption -
	 * all keys should always start with IDD type wrapper ..
	 * 
	 * For example: [IDD1.Bleh.Bleh] --> [Bleh.Bleh]
	 * 
	 * @param originaDataKey
	 * @return
	 */
	private String trimIddNameFor(String originaDataKey) {
		// indexOf returns -1 when there is no dot, so the start becomes 0 and the whole key is
		// kept.
		int iddWrapperLocation = originaDataKey.indexOf(".") + 1;
		return originaDataKey.substring(iddWrapperLocation, originaDataKey.length());
	}

	/**
	 * process element's attributes in XML, @ char is prefixed before the
	 * attribute name
	 * 
	 * @param xmlr
	 * @param map
	 * @param currentElementName
	 */
	private void processAttribute(XMLStreamReader2 xmlr, Map<String, String> map, String currentElementName) {
		int attributeCount = xmlr.getAttributeCount();
		for (int i = 0; i < attributeCount; i++) {
			String attributeName = xmlr.getAttributeLocalName(i);
			// nil and cxArrayIndex are matched by local name only, so attributes with these names
			// are skipped whatever their namespace.
			if (!"nil".equals(attributeName) && !"cxArrayIndex".equals(attributeName)) {
				// For example, attribute type on path R.a[1] gives the key "R.a[1].@type".
				map.put(currentElementName + "." + "@" + attributeName, xmlr.getAttributeValue(i));
			}
		}
	}
}
