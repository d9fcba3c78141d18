package com.zalmeto.eda.runtime.common.mdc;

import ch.qos.logback.classic.pattern.ClassicConverter;
import ch.qos.logback.classic.spi.ILoggingEvent;

import java.util.Map;

/**
 * This implementation generates a String out of the logging event and uses it as a Logback msg converter
 * This output should most likely be appended to the LogEntryMsg + " ", to extend the message by some opt prefix
 */
public abstract class MetadataConverter extends ClassicConverter {

    /**
     * Indicates that serviceContextId is mandatory for every MDC configuration which is about to use MetadataConverter patterns
     */
    public static final String SERVICE_CONTEXT_ID = "serviceContextId";

    private final String productName;
    private final boolean appendSpace;
    private final String[] mdcKeys;

    private static final String EMPTY = "";
    private static final String SPACE = " ";
    private static final String PREFIX = "[";
    private static final String PIPE = "|";
    private static final String POSTFIX = "]";

    private static final String ESCAPE_CHAR = "\\";
    private static final String[] RESERVED_CHARACTERS = {PREFIX, PIPE, POSTFIX};

    /**
     * Standard constructor that requires a product name
     *
     * @param productName signifies the prefix value for the log string format, e.g. PRODUCT_NAME in [PRODUCT_NAME|SERVICE_CONTEXT_ID|SESSION_ID|ENVIRONMENT]
     * @param mdcKeys the MDC keys to be logged, in the order they appear in the output
     * @param appendSpace optionally appends a space to the result, e.g. '[PRODUCT_NAME|SERVICE_CONTEXT_ID|USER] '
     */
    public MetadataConverter(final String productName, final String[] mdcKeys, final boolean appendSpace) {
        this.productName = productName;
        // Copied so later changes to the caller's array do not alter the output.
        this.mdcKeys = mdcKeys.clone();
        this.appendSpace = appendSpace;
    }

    /**
     * Decides whether the metadata prefix is produced for the given event.
     */
    public abstract boolean convertMessage(ILoggingEvent event);

    @Override
    public String convert(final ILoggingEvent event) {
        final Map<String, String> mdc = event.getMDCPropertyMap();

        if(convertMessage(event)) {
            StringBuilder builder = new StringBuilder();

            // The service context id is always the second field. Example: product P, keys {user},
            // and only serviceContextId=s1 set gives [P|s1|].
            builder.append(PREFIX).append(productName).append(PIPE).append(format(mdc, SERVICE_CONTEXT_ID));

            for(String mdcKey : mdcKeys) {
                builder.append(PIPE).append(format(mdc, mdcKey));
            }

            builder.append(POSTFIX);

            if (appendSpace) {
                builder.append(SPACE);
            }

            return builder.toString();
        }
        // No prefix and no trailing space when convertMessage rejects the event.
        return EMPTY;
    }

    private String format(final Map<String, String> mdc, final String key) {
        String value = mdc.get(key);

        // A missing key yields an empty field, so field positions stay fixed.
        if(value == null) {
            return EMPTY;
        }
        // Prefixes each reserved character with a backslash, e.g. a|b] becomes a\|b\]. The
        // inserted backslash is not reserved, so the replacement order cannot double-escape.
        for(String pattern : RESERVED_CHARACTERS) {
            value = value.replace(pattern, ESCAPE_CHAR + pattern);
        }
        return value;
    }
}
