package com.zalmeto.eda.da.common.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;

/**
 * Utilities for working with message formatters
 *
 */
public abstract class MessageUtilities {
    /**
     * Empty string.
     */
    private static final String EMPTY = "";
    /**
     *  UTF-8 encoding.
     */
    private static final String UTF8 = "UTF-8";
    /**
     * Regex to find CR (%0D) and LF (%0A) codes
     */
    private static final String CRLF_REGEX_UTF8 = "(\\%0D)|(\\%0A)";

    /**
     * Formats an incoming message
     *
     * @param messageFormat the incoming message format
     * @param formatParams to the message format
     * @return the formatted message
     */
    public static String getMessage(String messageFormat, Object... formatParams) {
        // Only the parameters are encoded, not messageFormat. "a b" becomes "a+b", and "x\ny"
        // becomes "xy".
        Object[] params = sanitiseParams(formatParams);
        return MessageFormat.format(messageFormat, params);
    }

    /**
     * Sanitise the formatter parameters to remove any invalid elements
     *
     * @param formatParams the parameters to sanitise
     * @return a replaced array of encoded parameters.
     */
    private static Object[] sanitiseParams (Object... formatParams) {
        // A null array formats with no arguments, so MessageFormat leaves placeholders such as {0}
        // as they are. A null element becomes an empty string.
        int numParams = (formatParams == null) ? 0 : formatParams.length;
        Object[] sanitisedParams = new Object[numParams];

        for (int i = 0; i < numParams; i++) {
            Object paramToFormat = formatParams[i];
            String param = (paramToFormat == null) ? EMPTY : paramToFormat.toString();
            String encoded = getEncodedData(param);

            // Must run after encoding. CR and LF only appear as %0D and %0A, in the uppercase hex
            // URLEncoder emits, once encoded.
            sanitisedParams[i] = encoded.replaceAll(CRLF_REGEX_UTF8, EMPTY);
        }

        return sanitisedParams;
    }

    /**
     * Get suitably encoded string
     *
     * @param inputData the data to encode
     * @return the encoded data
     */
    public static String getEncodedData(String inputData)  {
        String encodedData;

        try {
            encodedData = URLEncoder.encode(inputData, UTF8);
        }
        catch (UnsupportedEncodingException ex) {
            encodedData = EMPTY;
        }

        return encodedData;
    }
}
