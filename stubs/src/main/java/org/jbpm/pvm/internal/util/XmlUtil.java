/*
 * Stand-in for the jBPM 4 process engine, which no registry serves. Only the types and members that the
 * project's code calls, written from those callers: an in-memory engine without a database.
 */
package org.jbpm.pvm.internal.util;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** DOM helpers: child elements by tag name (namespaces ignored) and attributes. */
public final class XmlUtil {

    private XmlUtil() {
    }

    public static String getTagLocalName(Element element) {
        String name = element.getLocalName() != null ? element.getLocalName() : element.getTagName();
        int colon = name.indexOf(':');
        return colon < 0 ? name : name.substring(colon + 1);
    }

    public static List<Element> elements(Element element) {
        List<Element> result = new ArrayList<Element>();
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                result.add((Element) child);
            }
        }
        return result;
    }

    public static List<Element> elements(Element element, String tagName) {
        List<Element> result = new ArrayList<Element>();
        for (Element child : elements(element)) {
            if (tagName.equals(getTagLocalName(child))) {
                result.add(child);
            }
        }
        return result;
    }

    /** The first child element of that name, or null. */
    public static Element element(Element element, String tagName) {
        List<Element> children = elements(element, tagName);
        return children.isEmpty() ? null : children.get(0);
    }

    /** The attribute's value, or null when it is absent. */
    public static String attribute(Element element, String attributeName) {
        return element.hasAttribute(attributeName) ? element.getAttribute(attributeName) : null;
    }
}
