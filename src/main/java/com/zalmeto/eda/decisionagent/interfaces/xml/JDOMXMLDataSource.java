/*
 * Reads and writes typed values in a JDOM element tree, where each value lives at a dot-separated
 * path and its leaf element holds data_type, value and optional date_format children. getValue
 * walks the path and converts the text by type: text to String, numeric to BigDecimal, and date
 * parsed with the leaf's pattern or yyyy-MM-dd by default. setValue creates missing path elements,
 * writes type and text, and records the normalised path in a list. getAdaptee(true) replays that
 * list to build a fresh tree holding only the written leaves. Array sizing, clearing, adding and
 * removing throw UnsupportedOperationException.
 */
package com.zalmeto.eda.decisionagent.interfaces.xml;

import com.zalmeto.eda.component.decisionagent.DecisionAgentUtilities;
import com.zalmeto.eda.decisionagent.interfaces.abs.AbstractDataSourceAdaptor;
import com.zalmeto.eda.framework.runtime.common.StringUtils;
import com.zalmeto.eda.framework.runtime.dynamic.HDataException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jdom.Element;

/**
 * JDOMXMLDataSource represents an xml data_source object. A data_source object
 * is adapted to a JDOM Element.
 * 
 */
public class JDOMXMLDataSource extends AbstractDataSourceAdaptor<Element> implements IXMLData {
	private static final long serialVersionUID = 1L;

	private static final String DATA_TYPE = "data_type";

	private static final String VALUE = "value";

	private static final String DATE_FORMAT = "date_format";

	private static final String NUMERIC = "numeric";

	// record all characteristics that have been set, used to build the changed adaptee
	private List setCacheInternal;

	private static final String UNSUPPORTED_MSG = "Not supported yet. Please use JDOMXMLDocumentBuilderV2 instead";

	public JDOMXMLDataSource(Element dataSourceElement) {
		super(dataSourceElement);
		setCacheInternal = new ArrayList();
	}

	/**
	 * Constructor that takes additional parameter - standardNotation
	 * 
	 * @param dataSourceAdaptee
	 * @param standardNotation
	 */
	public JDOMXMLDataSource(Element dataSourceAdaptee, boolean standardNotation) {
		super(dataSourceAdaptee, standardNotation);
		setCacheInternal = new ArrayList();
	}

	/* (non-Javadoc)
	 * @see com.zalmeto.eda.decisionagent.interfaces.abs.AbstractDataSourceAdaptor#getName()
	 */
	@Override
	protected String getName() {
		return dataSourceAdaptee.getName();
	}

	/**
	 * With changed false the live adaptee itself is returned, so edits to it reach this data
	 * source; with true a new root of the same name is built from the recorded paths, copying the
	 * type, value and date format of each written leaf and the data_type of each intermediate
	 * element.
	 */
	@Override
	public Element getAdaptee(boolean changed) {
		if (!changed) {
			return dataSourceAdaptee;
		}

		Element root = new Element(dataSourceAdaptee.getName());

		// Each recorded path is walked in step through the source tree and the new tree; for a.b.c
		// it visits a, then b, reusing a copy that an earlier path already created, then copies
		// leaf c.
		for (int i = 0; i < setCacheInternal.size(); i++) {
			String xml = (String) setCacheInternal.get(i);

			Element element = dataSourceAdaptee;
			Element newElement = root;

			int pos1 = 0;
			int pos2 = xml.indexOf('.');
			if (pos2 > -1) {
				// The loop ends when indexOf finds no further dot and returns -1; the text after
				// the last dot is the leaf name.
				while (pos2 > 0) {
					String part = xml.substring(pos1, pos2);
					element = element.getChild(part);
					Element newChildElement = newElement.getChild(part);
					if (newChildElement == null) {
						newChildElement = createNewChildElement(element, part);
						newElement.addContent(newChildElement);
					}
					newElement = newChildElement;
					pos1 = pos2 + 1;
					pos2 = xml.indexOf('.', pos1);
				}
				xml = xml.substring(pos1, xml.length());
			}
			// copy the last part
			element = element.getChild(xml);
			Element newChildElement = new Element(xml);
			Element subElement = new Element(DATA_TYPE);
			// The leaf copy carries whichever of data_type, value and date_format the source has.
			if (element.getChild(DATA_TYPE) != null) {
				subElement.setText(element.getChild(DATA_TYPE).getTextTrim());
				newChildElement.addContent(subElement);
			}
			if (element.getChild(VALUE) != null) {
				subElement = new Element(VALUE);
				subElement.setText(element.getChild(VALUE).getText());
				newChildElement.addContent(subElement);
			}

			if (element.getChild(DATE_FORMAT) != null) {
				subElement = new Element(DATE_FORMAT);
				subElement.setText(element.getChild(DATE_FORMAT).getTextTrim());
				newChildElement.addContent(subElement);
			}
			// add the leaf to the new xml
			newElement.addContent(newChildElement);
		}
		return root;
	}

	/**
	 * Intermediate copies carry only the source's data_type, so an array marker written by
	 * createChildElement survives in the rebuilt tree.
	 */
	private Element createNewChildElement(Element element, String part) {
		Element newChildElement = new Element(part);
		// copy the data_type of the intermediate element when present
		if (element.getChild(DATA_TYPE) != null) {
			Element typeElement = new Element(DATA_TYPE);
			typeElement.setText(element.getChild(DATA_TYPE).getTextTrim());
			newChildElement.addContent(typeElement);
		}
		return newChildElement;
	}

	/**
	 * Returns null when any path step, the leaf, its data_type or its value is missing, when the
	 * type is unknown, or when a date fails to parse; a malformed numeric string still throws
	 * NumberFormatException from the BigDecimal constructor.
	 */
	@Override
	public Object getValue(String name) {
		String xmlName = DecisionAgentUtilities.normaliseXMLName(name);
		Element element = dataSourceAdaptee;

		int pos1 = 0;
		int pos2 = xmlName.indexOf('.');
		if (pos2 > -1) {
			while (pos2 > 0) {
				element = element.getChild(xmlName.substring(pos1, pos2));
				if (element == null) {
					return null;
				}

				pos1 = pos2 + 1;
				pos2 = xmlName.indexOf('.', pos1);
			}

			xmlName = xmlName.substring(pos1, xmlName.length());
		}

		element = element.getChild(xmlName);
		if (element == null) {
			return null;
		}

		Element typeElement = element.getChild(DATA_TYPE);
		Element textElement = element.getChild(VALUE);
		if ((typeElement == null) || (textElement == null)) {
			return null;
		}

		String type = typeElement.getTextTrim();
		// Text values keep their untrimmed text, while numbers and dates pass through
		// StringUtils.removeTrailingSpaces before parsing.
		String text = textElement.getText();
		if ("text".equals(type)) {
			return text;
		} else if (NUMERIC.equals(type)) {
			return new BigDecimal(StringUtils.removeTrailingSpaces(text));
		} else if ("date".equals(type)) {
			try {
				String format = getElementDateFormat(element);

				// getDateFormat comes from the base class; the pattern is applied on every call
				// because leaves can differ, e.g. dd/MM/yyyy on one leaf and the default
				// yyyy-MM-dd on another.
				SimpleDateFormat f = getDateFormat();
				f.applyPattern(format);
				return f.parse(StringUtils.removeTrailingSpaces(text));
			} catch (ParseException pe) {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Returns the text of the element's date_format child, or the default pattern
	 * when there is none.
	 */
	private String getElementDateFormat(Element element) {
		Element formatElement = element.getChild(DATE_FORMAT);
		if (formatElement == null) {
			return "yyyy-MM-dd";
		} else {
			return formatElement.getTextTrim();
		}
	}

	@Override
	public void setValue(String name, Object value) {
		String xmlName = DecisionAgentUtilities.normaliseXMLName(name);
		// Each path is recorded once, in order of its first write, however often it is set;
		// getAdaptee(true) rebuilds from this list.
		if (!setCacheInternal.contains(xmlName)) {
			setCacheInternal.add(xmlName);
		}

		Element element = dataSourceAdaptee;

		int pos1 = 0;
		int pos2 = xmlName.indexOf('.');
		if (pos2 > -1) {
			while (pos2 > 0) {
				String part = xmlName.substring(pos1, pos2);
				// pos2 is passed so the helper can inspect the character after the current dot.
				Element childElement = createChildElement(element, part, xmlName, pos2);
				element = childElement;

				pos1 = pos2 + 1;
				pos2 = xmlName.indexOf('.', pos1);
			}

			xmlName = xmlName.substring(pos1, xmlName.length());
		}
		Element childElement = element.getChild(xmlName);
		if (childElement == null) {
			childElement = new Element(xmlName);
			element.addContent(childElement);
		}

		// Existing data_type and value children are reused and modified in place; only newly
		// created ones are appended, which addChangedContent decides by reference comparison.
		Element typeElement = childElement.getChild(DATA_TYPE);
		Element newTypeElement = typeElement;
		if (newTypeElement == null) {
			newTypeElement = new Element(DATA_TYPE);
		}

		Element textElement = childElement.getChild(VALUE);
		Element newTextElement = textElement;
		if (newTextElement == null) {
			newTextElement = new Element(VALUE);
		}

		// Values of any other type, including null, still create the path and record it, but write
		// no data_type or value.
		if (value instanceof String) {
			newTypeElement.setText("text");
			newTextElement.setText((String) value);
			// add changed content
			addChangedContent(childElement, typeElement, newTypeElement);
			addChangedContent(childElement, textElement, newTextElement);
		} else if (value instanceof Integer) {
			newTypeElement.setText(NUMERIC);
			newTextElement.setText(((Integer) value).toString());
			// add changed content
			addChangedContent(childElement, typeElement, newTypeElement);
			addChangedContent(childElement, textElement, newTextElement);
		} else if (value instanceof Double || value instanceof BigDecimal) {
			newTypeElement.setText(NUMERIC);
			// standardNotationInternal and XMLDECIMALFORMAT come from the base class; with
			// standard notation off, toString is used, so a Double 1.0E7 is written as 1.0E7.
			if (standardNotationInternal) {
				newTextElement.setText(XMLDECIMALFORMAT.format(value));
			} else {
				newTextElement.setText(value.toString());
			}
			addChangedContent(childElement, typeElement, newTypeElement);
			addChangedContent(childElement, textElement, newTextElement);
		} else if (value instanceof Date) {
			newTypeElement.setText("date");
			// The leaf's existing date_format, or yyyy-MM-dd, is used so that getValue can parse
			// the text back with the same pattern.
			String format = getElementDateFormat(childElement);
			SimpleDateFormat dateFormatEngine = getDateFormat();
			// apply pattern into simple date format engine
			dateFormatEngine.applyPattern(format);
			dateFormatEngine.applyPattern(format);
			newTextElement.setText(dateFormatEngine.format((Date) value));
			addChangedContent(childElement, typeElement, newTypeElement);
			addChangedContent(childElement, textElement, newTextElement);
		}
	}

	/**
	 * Returns the named child, creating it when missing; a new child is typed as an
	 * array when the next path part starts with 'I'.
	 */
	private Element createChildElement(Element element, String part, String xmlName, int pos2) {
		// For a.Ib.c, a newly created a gets data_type array because the character after its dot
		// is 'I'; an existing a is returned without changes.
		Element childElement = element.getChild(part);
		if (childElement == null) {
			childElement = new Element(part);
			if (xmlName.charAt(pos2 + 1) == 'I') {
				Element typeElement = new Element(DATA_TYPE);
				typeElement.setText("array");
				childElement.addContent(typeElement);
			}
			element.addContent(childElement);
		}
		return childElement;
	}

	/**
	 * When the original child existed, it is the same object as the new one and is already
	 * attached, so it is not added a second time.
	 */
	private void addChangedContent(Element element, Element originalContent, Element newContent) {
		if (originalContent != newContent) {
			element.addContent(newContent);
		}

	}

	@Override
	public int getSize(String characteristicFullname) throws HDataException {
		throw new UnsupportedOperationException(UNSUPPORTED_MSG);
	}

	@Override
	public void setSize(String characteristicFullname, int newArraySize) throws HDataException {
		throw new UnsupportedOperationException(UNSUPPORTED_MSG);
	}

	@Override
	public void clear(String characteristicFullname) throws HDataException {
		throw new UnsupportedOperationException(UNSUPPORTED_MSG);
	}

	@Override
	public void add(String characteristicFullname, String type) {
		throw new UnsupportedOperationException(UNSUPPORTED_MSG);
	}

	@Override
	public void remove(String characteristicFullname) {
		throw new UnsupportedOperationException(UNSUPPORTED_MSG);
	}

	/**
	 * Custom deserialization: skips a leading dummy int before the default fields.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// The leading int written by writeObject must be consumed before defaultReadObject so that
		// the field data lines up; these two methods must change together.
		@SuppressWarnings("unused")
		int unused = in.readInt();
		in.defaultReadObject();
	}

	/**
	 * Custom serialization: writes a leading dummy int before the default fields.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeInt(0); // dummy

		out.defaultWriteObject();
	}

}
