package com.zalmeto.eda.enterprise.utils.xml;

import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;

public final class XmlEscapeHelper {
    
    private XmlEscapeHelper() {

    }

    /**
     * Escapes in place and changes only String values. Escaping twice turns "&" into "&amp;amp;".
     */
    public static void xmlEscapeStringValues(Map<String, Object> dataModel) {
        for (Map.Entry<String, Object> entry : dataModel.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof String) {
                // Replacing an existing key's value is not a structural change, so the entrySet
                // iteration stays valid.
                dataModel.put(entry.getKey(), StringEscapeUtils.escapeXml((String) value));
            }
        }
    }
    
}
