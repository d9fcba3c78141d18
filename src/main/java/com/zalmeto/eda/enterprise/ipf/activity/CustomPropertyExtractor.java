/*
 * Pulls the display-name and listener properties out of an activity element and returns their
 * string values keyed by property name. It also deletes those property children from the element,
 * so later parsing sees only the remaining ones.
 */
package com.zalmeto.eda.enterprise.ipf.activity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jbpm.pvm.internal.util.XmlUtil;
import org.w3c.dom.Element;

/**
 * Extracts custom JBPM properties (display name, listener flag) and removes them from the element
 * <p/>
 */
public final class CustomPropertyExtractor {

    private static final Set<String> CUSTOM_PROPERTIES = new HashSet<String>();
    public static final String DISPLAY_NAME = "displayName";
    public static final String IS_LISTENER = "isListener";

    static {
        CUSTOM_PROPERTIES.add(DISPLAY_NAME);
        CUSTOM_PROPERTIES.add(IS_LISTENER);
    }

    private CustomPropertyExtractor() {
        // prevent instantiation of utility class
    }

    /**
     * Properties with other names stay in place; if a custom name appears twice, the later value
     * overwrites the earlier one in the result.
     */
    public static Map<String, String> extract(Element element) {

        Map<String, String> result = new HashMap<String, String>();

        List<Element> properties = XmlUtil.elements(element, "property");

        for (Element property : properties) {

            String propertyName = XmlUtil.attribute(property, "name");

            if (CUSTOM_PROPERTIES.contains(propertyName)) {
                result.put(propertyName, getValueFromStringElement(property));

                element.removeChild(property);
            }
        }

        return result;
    }

    /**
     * Reads the value attribute of a nested string element; any other value form gives null.
     */
    private static String getValueFromStringElement(Element property) {

        Element element = XmlUtil.element(property, "string");
        if (element != null) {
            return XmlUtil.attribute(element, "value");
        }
        return null;
    }

}
