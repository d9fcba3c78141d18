/*
 * Builds an XmlPhysicalLayout tree from the SAX events of a layout XML document. Element tags
 * become ElementTag nodes, each linked under the enclosing element or added as a root; attribute
 * and value tags attach mapping targets to the current element. startElement moves down into the
 * tree and endElement moves back to the parent, so currentElementTag follows the open element.
 * Text is buffered only inside a mapping tag, then checked so that its count of "[]" placeholders
 * equals the number of array tags on the path from the mapped tag up to the root. Any tag outside
 * the known set aborts the parse.
 */
package com.zalmeto.eda.enterprise.parser.physicallayout.xml.handler;

import com.zalmeto.eda.enterprise.parser.physicallayout.PhysicalLayoutTag;
import com.zalmeto.eda.enterprise.parser.physicallayout.ValueMappingTag;
import com.zalmeto.eda.enterprise.parser.physicallayout.xml.AttributeTag;
import com.zalmeto.eda.enterprise.parser.physicallayout.xml.ElementTag;
import com.zalmeto.eda.enterprise.parser.physicallayout.xml.ValueTag;
import com.zalmeto.eda.enterprise.parser.physicallayout.xml.XmlPhysicalLayout;
import com.zalmeto.eda.security.util.LoggerUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parser handler to read XML physical layout and to set up the hierarchy based
 * on the defined structure and element tags. It validates the layout, skips
 * non-functional tags, reads the mapping from source to hierarchy path and
 * links child to parent tags.
 */
public class XmlPhysicalLayoutParserHandler extends DefaultHandler {

	private static final transient Logger LOGGER = LoggerFactory.getLogger(XmlPhysicalLayoutParserHandler.class);

	/**
	 * Placeholder counted in mapping strings; each occurrence has to match one array level on the
	 * hierarchy path of the mapped tag.
	 */
	protected static final String INDEX_PLACEHOLDER = "[]";
	protected static final String SCHEMA_DESIGN_TAG_NAME = "schemaDesign";
	protected static final String ELEMENT_TAG_NAME = "element";
	protected static final String ATTRIBUTE_TAG_NAME = "attribute";
	protected static final String VALUE_TAG_NAME = "value";
	protected static final String DOC_INFO_TAG_NAME = "docInfo";
	protected static final String MAPPING_TAG_NAME = "mapping";

	protected static final String NAME_ATTR_NAME = "name";

	protected static final String MIN_OCCURS_ATTR_NAME = "minOccurs";
	protected static final int DEFAULT_MIN_OCCURS = 1;
	protected static final int DEFAULT_MAX_OCCURS = 1;
	/**
	 * A maxOccurs of "unbounded", in any letter case, is returned as -1 by getMaxOccurs.
	 */
	protected static final String UNBOUNDED_VALUE = "unbounded";
	protected static final String MAX_OCCURS_ATTR_NAME = "maxOccurs";

	private static final String MAPPING_FOR = "Mapping for ";

	protected XmlPhysicalLayout physicalLayout;
	/**
	 * Accumulates mapping text across several characters callbacks, since SAX may split one text
	 * node into many calls; it is cleared after each mapping tag ends.
	 */
	protected StringBuilder currentValue;

	/**
	 * Innermost open element tag; while it is null, a newly started element becomes a root of the
	 * layout.
	 */
	protected ElementTag currentElementTag;
	/**
	 * Attribute or value tag that the next mapping text belongs to; it is set in startElement and
	 * cleared once its mapping is stored.
	 */
	protected ValueMappingTag currentValueMappingTag;
	/**
	 * True only between the start and end of a mapping tag, and decides which character data gets
	 * buffered.
	 */
	protected boolean startMapping;

	public XmlPhysicalLayoutParserHandler(XmlPhysicalLayout physicalLayout) {
		this.physicalLayout = null;
		this.currentValue = new StringBuilder();
		this.currentElementTag = null;
		this.currentValueMappingTag = null;
		this.startMapping = false;
		this.physicalLayout = physicalLayout;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// Text outside mapping tags, such as whitespace between elements, is dropped.
		if (startMapping) {
			currentValue.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (localName.equalsIgnoreCase(MAPPING_TAG_NAME)) {
			// Trimming keeps the indentation around the mapping text out of the emptiness check
			// and out of the stored mapping.
			String mapping = currentValue.toString().trim();
			// A preceding attribute or value tag must have set currentValueMappingTag, because it
			// is dereferenced here; a failing check aborts the parse with a SAXException.
			validateMappingValue(mapping, currentValueMappingTag);

			LOGGER.info(LoggerUtilities.getSLF4JMessage("Adding mapping [{}] to hierarchy [{}]",
					new Object[] { mapping, currentValueMappingTag.getHierarchyName() }));

			currentValueMappingTag.setMapping(mapping);

			// Resetting the target, the buffer and the flag gives the next mapping tag a clean
			// start.
			currentValueMappingTag = null;
			currentValue.setLength(0);
			startMapping = false;
		} else if (localName.equalsIgnoreCase(ELEMENT_TAG_NAME)) {
			// Always true. Just being defensively cautious.
			if (currentElementTag != null) {
				// Moves back to the enclosing element, so the following sibling elements attach to
				// the right parent.
				currentElementTag = (ElementTag) currentElementTag.getParent();
			}
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// Tag names are compared case-insensitively, so "Element" and "ELEMENT" are treated alike.
		if (localName.equalsIgnoreCase(ELEMENT_TAG_NAME)) {
			String name = attributes.getValue(NAME_ATTR_NAME);
			int minOccurs = getMinOccurs(attributes);
			int maxOccurs = getMaxOccurs(attributes);

			ElementTag elementTag = new ElementTag(name, minOccurs, maxOccurs);
			// The new tag is linked before it becomes current; this builds the parent chain that
			// getArrayElementsCount later walks upward.
			if (currentElementTag != null) {
				currentElementTag.addChildElementTag(elementTag);
			} else {
				physicalLayout.addRootElementTag(elementTag);
			}

			currentElementTag = elementTag;
		} else if (localName.equalsIgnoreCase(ATTRIBUTE_TAG_NAME)) {
			String name = attributes.getValue(NAME_ATTR_NAME);

			AttributeTag attrTag = new AttributeTag(name, true);
			// Attribute and value tags must appear inside an element, since they attach to
			// currentElementTag.
			currentElementTag.addAttributeTag(attrTag);

			currentValueMappingTag = attrTag;
		} else if (localName.equalsIgnoreCase(VALUE_TAG_NAME)) {
			ValueTag valueTag = new ValueTag();
			currentElementTag.setValueTag(valueTag);

			currentValueMappingTag = valueTag;
		} else if (localName.equalsIgnoreCase(MAPPING_TAG_NAME)) {
			// Only raises the flag; the mapping target was already fixed by the preceding
			// attribute or value tag.
			startMapping = true;
		} else if (!isRecognizedNonFunctionalLocalName(localName)) {
			throw new SAXException("Invalid element " + localName + " defined in physical layout!");
		}
	}

	private boolean isRecognizedNonFunctionalLocalName(String localName) {
		return SCHEMA_DESIGN_TAG_NAME.equalsIgnoreCase(localName) || DOC_INFO_TAG_NAME.equalsIgnoreCase(localName);
	}

	protected int getMinOccurs(Attributes attributes) {
		String minOccursStr = attributes.getValue(MIN_OCCURS_ATTR_NAME);
		if (minOccursStr == null || minOccursStr.isEmpty()) {
			return DEFAULT_MIN_OCCURS;
		}

		// A non-numeric value throws NumberFormatException instead of falling back to the default.
		return Integer.parseInt(minOccursStr);
	}

	protected int getMaxOccurs(Attributes attributes) {
		String maxOccursStr = attributes.getValue(MAX_OCCURS_ATTR_NAME);
		if (maxOccursStr == null || maxOccursStr.isEmpty()) {
			return DEFAULT_MAX_OCCURS;
		}

		if (maxOccursStr.equalsIgnoreCase(UNBOUNDED_VALUE)) {
			// Example: maxOccurs="UNBOUNDED" yields -1, while an absent or empty attribute yields
			// 1.
			return -1;
		}

		return Integer.parseInt(maxOccursStr);
	}

	protected void validateMappingValue(String mapping, ValueMappingTag valueMappingTag) throws SAXException {
		String hierarchy = valueMappingTag.getHierarchyName();

		if (mapping == null || mapping.trim().isEmpty()) {
			throw new SAXException(MAPPING_FOR + hierarchy + " cannot be empty!");
		}

		int arrayElementsCount = getArrayElementsCount(valueMappingTag);
		int placeholderCount = getIndexPlaceholderCount(mapping);

		// The first two checks give specific messages for a missing or a forbidden placeholder,
		// and the last one catches any other count mismatch. Example: a tag two array levels deep
		// mapped as "a[].b" gives 1 against 2 and fails.
		if (placeholderCount == 0 && arrayElementsCount > 0) {
			throw new SAXException(
					MAPPING_FOR + hierarchy + " [" + mapping + "] must be defined with index placeholder!");
		}

		if (placeholderCount > 0 && arrayElementsCount == 0) {
			throw new SAXException(MAPPING_FOR + hierarchy + " [" + mapping + "] cannot contain index placeholder!");
		}

		if (placeholderCount != arrayElementsCount) {
			throw new SAXException("Number of index placeholder in mapping (" + placeholderCount + ") for " + hierarchy
					+ " is not the same as defined by the physical layout structure (" + arrayElementsCount + ")!");
		}
	}

	protected int getIndexPlaceholderCount(String mapping) {
		int placeholderStartPos = mapping.indexOf(INDEX_PLACEHOLDER);
		int count = 0;
		while (placeholderStartPos >= 0) {
			count++;
			// The search resumes just after each match, so "a[][]" counts 2 and no characters are
			// counted twice.
			placeholderStartPos = mapping.indexOf(INDEX_PLACEHOLDER, placeholderStartPos + INDEX_PLACEHOLDER.length());
		}

		return count;
	}

	protected int getArrayElementsCount(PhysicalLayoutTag physicalLayoutTag) {
		int count = 0;
		PhysicalLayoutTag currentTag = physicalLayoutTag;
		// Walks from the tag itself up through every ancestor, so the tag's own array flag counts
		// as well.
		while (currentTag != null) {
			if (currentTag.isArray()) {
				count++;
			}

			currentTag = currentTag.getParent();
		}

		return count;
	}
}
