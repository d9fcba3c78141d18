/*
 * Supplies the JDOM element operations behind a dynamic data source, so the base class can read,
 * write, copy and resize atomic and array characteristics by name. An atomic characteristic is a
 * child element holding data_type, value and optional date_format children. An array is a child
 * holding data_type, optional date_format and repeated element children, each with its own value.
 * Array names take the form name[n] with a one-based index, so name[1] maps to the first element
 * child. Write paths create missing elements as they go, while read paths return null instead of
 * creating anything.
 */
package com.zalmeto.eda.decisionagent.interfaces.xml;

import com.zalmeto.eda.decisionagent.interfaces.abs.DynamicSupportDataSourceAdaptor;

import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * Dynamic data source adaptor backed by a JDOM element. Arrays are stored as
 * repeated "element" children of the array element.
 */
public class JDOMXMLDataSourceAdaptor extends DynamicSupportDataSourceAdaptor<Element> implements IXMLData {
	private static final long serialVersionUID = 20150401L;

	private static final String ELEMENT = "element";

	public JDOMXMLDataSourceAdaptor(Element dataSourceAdaptee) {
		super(dataSourceAdaptee);
	}

	/**
	 * Constructor that takes additional parameter - standardNotation
	 *
	 * @param dataSourceAdaptee
	 * @param standardNotation
	 */
	public JDOMXMLDataSourceAdaptor(Element dataSourceAdaptee, boolean standardNotation) {
		super(dataSourceAdaptee, standardNotation);
	}

	@Override
	protected String getName() {
		return dataSourceAdaptee.getName();
	}

	/**
	 * Writes the value into the indexed element child and sets the array's shared data_type from
	 * the converted pair; the array's date_format, if present, guides the conversion.
	 */
	@Override
	protected void writeArrayCharacteristic(Element adaptee, String arrayName, Object value) {
		//delegating the value to xml element
		int indexPos = arrayName.indexOf('[');
		String indexValue = arrayName.substring(indexPos + 1, arrayName.indexOf(']'));

		String part = arrayName.substring(0, indexPos);

		Element arrayElements = getElement(adaptee, part);
		Element dateFormatElement = arrayElements.getChild("date_format");
		String dateFormat = dateFormatElement == null ? null : dateFormatElement.getText();
		TypeValuePair pair = createTypeValuePair(value, dateFormat);
		Element typeElement = arrayElements.getChild("data_type");
		if (typeElement == null) {
			typeElement = new Element("data_type");
			// Inserted at content position 0 so it precedes the element children.
			arrayElements.addContent(0, typeElement);
		}
		typeElement.setText(pair.getType());
		List<Element> arrayElementList = arrayElements.getChildren(ELEMENT);
		Element elementNode = null;
		int arrayIndex = Integer.parseInt(indexValue);

		int size = arrayElementList.size();
		// A short array is padded up to the index and the last padded child becomes the target;
		// e.g. with 1 child and index 3, children 2 and 3 are added and child 3 gets the value.
		if (size < arrayIndex) {
			for (int i = size; i < arrayIndex; i++) {
				elementNode = new Element(ELEMENT);
				arrayElements.addContent(elementNode);
			}
		} else {
			elementNode = arrayElementList.get(arrayIndex - 1);
		}
		if (elementNode != null) {
			Element valueNode = getElement(elementNode, "value");
			valueNode.setText(pair.getValue());
		}
	}

	/**
	 * Creates the characteristic, data_type and value children when they are missing and
	 * overwrites existing ones; date_format is only read, never written.
	 */
	@Override
	protected void writeAtomicCharacteristic(Element adaptee, String charName, Object value) {
		Element charElement = getElement(adaptee, charName);
		Element dateFormatElement = charElement.getChild("date_format");
		String dateFormat = dateFormatElement == null ? null : dateFormatElement.getText();
		TypeValuePair pair = createTypeValuePair(value, dateFormat);
		Element typeElement = getElement(charElement, "data_type");
		typeElement.setText(pair.getType());
		Element textElement = getElement(charElement, "value");
		textElement.setText(pair.getValue());
	}

	/**
	 * Grows by appending empty element children, or shrinks by dropping those from position
	 * newArraySize on; e.g. going from size 5 to 2 removes the third, fourth and fifth, while
	 * data_type and date_format are left alone because the list holds only element children.
	 */
	@Override
	protected void handleResize(Element adaptee, String arrayName, int newArraySize) {
		Element current = getElement(adaptee, arrayName);
		List<Element> elements = current.getChildren(ELEMENT);
		int size = elements.size();
		if (size < newArraySize) {
			for (int i = size; i < newArraySize; i++) {
				final Element child = new Element(ELEMENT);
				current.addContent(child);
			}
		} else if (size > newArraySize) {
			int index = 0;
			for (Iterator<Element> it = elements.iterator(); it.hasNext(); ) {
				it.next();
				if (newArraySize <= index++) {
					it.remove();
				}
			}
		}
	}

	/**
	 * Resolves name[n] to the n-th element child, reaching the array element through
	 * handleAtomicModel; on read, a missing array or an index past the end gives null, and on
	 * write the array is padded and the last new child returned.
	 */
	@Override
	protected Element handleArrayModel(Element adaptee, String arrayName, ACCESS access) {
		int openBracketPos = arrayName.indexOf('[');
		String arrayCharName = arrayName.substring(0, openBracketPos);
		String sArrayIndex = arrayName.substring(openBracketPos + 1, arrayName.indexOf(']'));
		int arrayIndex = Integer.parseInt(sArrayIndex);

		Element arrayElements = handleAtomicModel(adaptee, arrayCharName, access);

		if (arrayElements == null) {
			return null;
		}
		Element result = null;
		List<Element> arrayElementList = arrayElements.getChildren(ELEMENT);
		int size = arrayElementList.size();
		if (size < arrayIndex) {
			if (ACCESS.READ.equals(access)) {
				return null;
			}
			for (int i = size; i < arrayIndex; i++) {
				result = new Element(ELEMENT);
				arrayElements.addContent(result);
			}
		} else {
			// One-based index n maps to list position n - 1.
			result = arrayElementList.get(arrayIndex - 1);
		}
		return result;
	}

	@Override
	protected Element handleAtomicModel(Element adaptee, String name, ACCESS access) {
		Element result = adaptee.getChild(name);
		if (result == null) {
			if (ACCESS.READ.equals(access)) {
				return null;
			}
			result = new Element(name);
			adaptee.addContent(result);
		}
		return result;
	}

	/**
	 * Get-or-create helper: it always returns a child, appending a new empty one at the end when
	 * none exists.
	 */
	private static Element getElement(Element parent, String elementName) {
		Element element = parent.getChild(elementName);
		if (element == null) {
			element = new Element(elementName);
			parent.addContent(element);
		}
		return element;
	}

	/**
	 * Type and date format come from the array element and are shared by all entries, while the
	 * value comes from the indexed entry; null is returned when the array, its data_type, the
	 * entry or its value is missing.
	 */
	@Override
	protected TypeValuePair readArrayCharacteristic(String arrayName, Element adaptee) {
		//delegating the value to xml element
		int indexPos = arrayName.indexOf('[');
		String indexValue = arrayName.substring(indexPos + 1, arrayName.indexOf(']'));

		String part = arrayName.substring(0, indexPos);
		Element arrayElements = adaptee.getChild(part);
		if (null == arrayElements ) {
			return null;
		}

		Element typeElement = arrayElements.getChild("data_type");
		if (typeElement == null) {
			return null;
		}
		String type = typeElement.getTextTrim();
		Element dateFormatElement = arrayElements.getChild("date_format");
		String dateFormat = dateFormatElement != null ? dateFormatElement.getTextTrim() : null;
		int arrayIndex = Integer.parseInt(indexValue);
		List<Element> arrayElementsList = arrayElements.getChildren(ELEMENT);
		int size = arrayElementsList.size();
		//should not create an element for reading
		if (size < arrayIndex) {
			return null;
		}

		Element elementObject = arrayElementsList.get(arrayIndex - 1);
		Element valueObject = elementObject.getChild("value");

		if (valueObject == null) {
			return null;
		}

		String value = valueObject.getText();
		TypeValuePair result = new TypeValuePair(type, value);
		result.setDateFormat(dateFormat);
		return result;
	}

	@Override
	protected TypeValuePair readAtomicCharacteristic(String charName, Element adaptee) {
		Element charElement = adaptee.getChild(charName);
		if (null == charElement) {
			return null;
		}

		Element typeElement = charElement.getChild("data_type");
		if (typeElement == null) {
			return null;
		}
		String type = typeElement.getTextTrim();
		Element dateFormatElement = charElement.getChild("date_format");
		String dateFormat = dateFormatElement != null ? dateFormatElement.getText() : null;
		Element textElement = charElement.getChild("value");

		if (textElement == null) {
			return null;
		}
		String value = textElement.getText();
		TypeValuePair result = new TypeValuePair(type, value);
		result.setDateFormat(dateFormat);
		return result;
	}

	@Override
	protected int handleGetSize(Element adaptee) {
		return adaptee.getChildren(ELEMENT).size();
	}

	@Override
	protected Element createNewAdaptee(String name) {
		return new Element(name);
	}

	/**
	 * Copies one indexed entry from source to dest after making sure dest has the array element
	 * and the source's data_type; when the source has no entry at that index, dest still gains the
	 * array element and data_type but no entry.
	 */
	@Override
	protected void copyArrayCharacteristic(String arrayName, Element source, Element dest) {
		int indexPos = arrayName.indexOf('[');
		String indexValue = arrayName.substring(indexPos + 1, arrayName.indexOf(']'));
		String part = arrayName.substring(0, indexPos);

		int arrayIndex = Integer.parseInt(indexValue);

		Element srcArrayElement = source.getChild(part);

		if (null == srcArrayElement) {
			return;
		}

		Element srcTypeElement = srcArrayElement.getChild("data_type");

		if (null == srcTypeElement) {
			return;
		}

		Element destArrayElement = getElement(dest, part);

		Element destTypeElement = destArrayElement.getChild("data_type");
		if (destTypeElement == null) {
			destTypeElement = new Element("data_type");
			destArrayElement.addContent(0, destTypeElement);
		}
		// setContent with cloneContent replaces the destination content with copies, so the source
		// tree is not changed.
		destTypeElement.setContent(srcTypeElement.cloneContent());

		Element srcDateFormatElement = srcArrayElement.getChild("date_format");

		//set date format pattern
		if (null != srcDateFormatElement) {
			Element destDateFormatElement = destArrayElement.getChild("date_format");

			// A new date_format goes at content position 1, behind a data_type that was inserted
			// at position 0.
			if (destDateFormatElement == null) { //create it only if it doesn't exist
				destDateFormatElement = new Element("date_format");
				destArrayElement.addContent(1, destDateFormatElement);
				destDateFormatElement.setContent(srcDateFormatElement.cloneContent());
			}
		}

		List<Element> srcArrayElementList = srcArrayElement.getChildren(ELEMENT);
		List<Element> destArrayElementList = destArrayElement.getChildren(ELEMENT);
		int srcSize = srcArrayElementList.size();

		int destSize = destArrayElementList.size();

		if (srcSize < arrayIndex) {
			return;
		}

		//enlarge the destination whenever necessary
		for (int i = destSize; i < arrayIndex; i++) {
			destArrayElement.addContent(new Element(ELEMENT));
		}

		destArrayElementList = destArrayElement.getChildren(ELEMENT);

		// E.g. for index 3 with dest holding 1 entry, entries 2 and 3 are added, then list
		// position 2 receives a clone of the source's third entry content.
		int actualIndex = arrayIndex - 1;

		//copy the contents
		destArrayElementList.get(actualIndex).setContent(srcArrayElementList.get(actualIndex).cloneContent());
	}

	@Override
	protected void copyAtomicCharacteristic(String charName, Element source, Element dest) {
		Element srcElement = source.getChild(charName);
		if (null == srcElement) {
			return;
		}
		Element destElement = getElement(dest, charName);
		destElement.setContent(srcElement.cloneContent());
	}

	@Override
	protected void copyArrayModel(String modelName, Element source, Element dest) {
		Element srcArrayElement = source.getChild(modelName);
		if (null == srcArrayElement ) {
			return;
		}
		List<Element> srcArrayElementList = srcArrayElement.getChildren(ELEMENT);

		int srcSize = srcArrayElementList.size();

		if (srcSize == 0) {
			return;
		}

		Element destArrayElement = getElement(dest, modelName);
		List<Element> destArrayElementList = destArrayElement.getChildren(ELEMENT);
		int destSize = destArrayElementList.size();
		//enlarge destination whenever necessary
		for (int i = destSize; i < srcSize; i++) {
			destArrayElement.addContent(new Element(ELEMENT));
		}
	}

}
