/*
 * Resolves a parameter in one of three ways: through a message field named by an attribute,
 * directly from the attribute context and run data, or from a default.
 */
package com.zalmeto.eda.enterprise.core.utils;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeUtils;

import java.util.Map;

/**
 * Provides utilities for obtaining parameters from an attribute context or from a Message
 */
public abstract class ParameterUtils {

    public static final String PARAM_DELIMITER = "_";
    public static final String PARAM_KEY = "key";

    public static String getParameterValue(final AttributeContext ctx, final Message message, final Map<String, String> runData, final String key,
            final String defaultValue) {
        // For key "user" this reads attribute "user_key". If that attribute names field "uid" and
        // message.get("uid") is a String, that String is returned. A non-String or absent field
        // gives the default, and plain "user" is not tried.
        String value = AttributeUtils.getString(ctx, runData, getAttributeKey(key), null);
        if (value == null) {
            value = AttributeUtils.getString(ctx, runData, key, null);
        } else if (!(message.get(value) instanceof String)) {
            value = defaultValue;
        } else {
            value = (String) message.get(value);
        }
        if (value == null) {
            value = defaultValue;
        }
        return value;
    }

    private static String getAttributeKey(final String key) {
        return key + PARAM_DELIMITER + PARAM_KEY;
    }

}
