/*
 * Renders a data map into a string through a named template of the TemplateEngine. transmutate
 * first builds a template model with prepareMapForTemplate. When BPC WSDL compliance is on, each
 * key is NCName-encoded per dotted segment; every key is then turned into a slash path ending in
 * "/value()", and String values are XML-escaped. Keys holding array brackets also feed a
 * hierarchical model that is merged in last. Any failure while rendering is wrapped in an
 * InterfaceBrokerException with ERROR_GENERATE_RESPONSE_FRM_TEMPLATE.
 */
package com.zalmeto.eda.enterprise.webservice.converter;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerException;
import com.zalmeto.eda.enterprise.core.utils.Transmutator;
import com.zalmeto.eda.enterprise.template.engine.TemplateEngine;
import com.zalmeto.eda.enterprise.template.engine.util.DataModelUtil;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;
import com.zalmeto.eda.enterprise.webservice.ErrorCodeConstants;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringEscapeUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MapToStringConverter implements Transmutator<String, Map<String, Object>> {

    private static final transient Logger LOGGER = LoggerFactory
            .getLogger(MapToStringConverter.class);

    private static final char SLASH = '/';
    private static final String VALUE_POSTFIX = SLASH + "value()";
    private TemplateEngine templateEngine;

    private final String templateName;

    private boolean xmlEscapeValues = true;

    private boolean isBpcWsdlCompliance = true;

    // This map exists so that the encoding is not done for each
    // individual elements during transformation. After first set
    // of elements are encoded, the same encoded elements are re-used
    // during the marshalling process.
    private final Map<String, String> decodedToEncodedNameMap;

    public MapToStringConverter(String templateName,
            boolean isBpcWsdlCompliance) {
        this.templateName = templateName;
        this.isBpcWsdlCompliance = isBpcWsdlCompliance;
        // ConcurrentHashMap lets transmutate calls running at the same time share the cache.
        // Entries are never removed, so it holds one pair per distinct key seen.
        this.decodedToEncodedNameMap = new ConcurrentHashMap<>();
    }

    @Override
    public String transmutate(Map<String, Object> object)
            throws CoreBusinessException {
        Writer writer = new StringWriter();
        Map mapWithSanitizeKey = prepareMapForTemplate(object);

        try {
            // The engine must be set through setTemplateEngine first; since Exception is caught,
            // an unset engine also ends in the wrapped error.
            this.templateEngine.process(this.templateName,
                    mapWithSanitizeKey, writer);
        } catch (Exception e) {
            LOGGER.error("Exception occurred while converting map object to string",
                    e);
            throw new InterfaceBrokerException(
                    ErrorCodeConstants.ERROR_GENERATE_RESPONSE_FRM_TEMPLATE, e);
        }
        String result = writer.toString();

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(result);
        }

        return result;
    }

    protected Map prepareMapForTemplate(Map<String, Object> originalMap) {
        // The incoming map is only read; the returned map is a new one.
        Map<String, Object> newMap = new HashMap<>(originalMap.size());
        // The following map is to ensure that the population of complex array
        // map for example "elementsArr[0][1].value()" happen before the
        // evaluation by velocity.
        Map<String, Object> hierarchicalDataModel = new HashMap<>();

        StringBuilder logBuilder = new StringBuilder();

        for (Map.Entry<String, Object> curEntry : originalMap.entrySet()) {
            String key = curEntry.getKey();

            if (this.isBpcWsdlCompliance) {
                String existingEncodedKey = this.decodedToEncodedNameMap
                        .get(key);
                // On a cache miss the key is encoded and remembered, so later calls reuse the
                // stored form.
                if (existingEncodedKey == null) {
                    String newKey = ConverterUtil
                            .encodeDataMapKeyForElement(key);
                    this.decodedToEncodedNameMap.put(key, newKey);
                    key = newKey;
                } else {
                    key = existingEncodedKey;
                }
                if (LOGGER.isDebugEnabled()) {
                    logBuilder.append("[").append(curEntry.getKey())
                            .append("] encoded to [").append(key)
                            .append("]\n");
                }
            }

            // Runs after encoding, so the dots between segments become slashes. Example:
            // "order.id" becomes "order/id/value()". Two original keys that end up the same
            // overwrite each other, and HashMap order decides which value remains.
            key = sanitizeKey(key);
            Object value = xmlEscapeValueIfNecessary(curEntry.getValue());
            newMap.put(key, value);

            // Any "]" in the key marks it as holding an array index, e.g. "items[0]/value()".
            if (hasArray(key)) {
                DataModelUtil.populateHierarchicalDataModelForArray(key,
                        value, hierarchicalDataModel);
            }
        }
        // Merged after the loop, so hierarchical entries replace any flat entries with the same
        // key.
        newMap.putAll(hierarchicalDataModel);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(LoggerUtilities.getSLF4JMessage(logBuilder.toString()));
        }

        return newMap;
    }

    private String sanitizeKey(String originalKey) {
        // turn the dotted key into a path form ending with "/value()"
        return originalKey.replace(ConverterConstants.CHARACTERISTIC_NAME_SEPARATOR,
                String.valueOf(SLASH))
                + VALUE_POSTFIX;
    }

    private Object xmlEscapeValueIfNecessary(Object value) {
        // Only String values are escaped, and only while xmlEscapeValues is true; other objects
        // reach the template unchanged.
        if (value instanceof String && this.xmlEscapeValues) {
            value = StringEscapeUtils.escapeXml((String) value);
        }
        return value;
    }

    /**
     * Setter method for setting the template engine
     * 
     * 
     * @param templateEngine template engine used to render the template
     */
    public void setTemplateEngine(TemplateEngine templateEngine) {
        this.templateEngine = templateEngine;
    }

    public void setXmlEscapeValues(boolean xmlEscapeValues) {
        this.xmlEscapeValues = xmlEscapeValues;
    }

    @Override
    public void updateFields(AttributeContext attrContext) {
        // This converter does not support attribute updates; any call throws.
        throw new UnsupportedOperationException();
    }

    private boolean hasArray(String key) {
        int lastArrayIndex = key.lastIndexOf(']');
        return lastArrayIndex != -1;
    }
}
