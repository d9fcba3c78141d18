package com.zalmeto.eda.enterprise.webservice.converter;

import com.zalmeto.eda.enterprise.wsdl.NCNameUtils;

import org.apache.commons.lang.StringUtils;

public final class ConverterUtil {

    private ConverterUtil() {
        // not to be instantiated
    }

    /**
     * This method converts the data map key to a parsable element to map the
     * characteristics in template. This method splits the data map key by
     * ConverterConstants.CHARACTERISTIC_NAME_SEPARATOR and encodes each and
     * every element before rejoining back with the separator
     * ConverterConstants.CHARACTERISTIC_NAME_SEPARATOR.
     * 
     * @param originalKey original data key present in data map
     * @return the encoded key with array brackets left unencoded
     */
    public static String encodeDataMapKeyForElement(String originalKey) {
        // Brackets are restored so array indices such as "items[0]" stay readable as indices after
        // encoding.
        String encodedKey = encodeOrDecodeDataMapKeyForElement(originalKey,
                true);
        // restore the encoded "[" and "]" to plain array brackets
        encodedKey = StringUtils.replace(encodedKey, ConverterConstants.ENCODED_ARRAY_BRACKET_LEFT,
                ConverterConstants.ARRAY_BRACKET_LEFT);
        encodedKey = StringUtils.replace(encodedKey, ConverterConstants.ENCODED_ARRAY_BRACKET_RIGHT,
                ConverterConstants.ARRAY_BRACKET_RIGHT);
        return encodedKey;
    }

    /**
     * This method converts the element (from template) key to a non-parsable
     * element to map the characteristics to soap body. This method splits the
     * element key by ConverterConstants.CHARACTERISTIC_NAME_SEPARATOR and
     * decodes each and every element before rejoining back with the separator
     * ConverterConstants.CHARACTERISTIC_NAME_SEPARATOR.
     * 
     * @param originalKey original data key from template
     * @return the decoded key
     */
    public static String decodeDataMapKeyForElement(String originalKey) {
        return encodeOrDecodeDataMapKeyForElement(originalKey, false);
    }

    private static String encodeOrDecodeDataMapKeyForElement(String originalKey,
            boolean toEncode) {
        StringBuilder newKeyBuilder = new StringBuilder();
        // split() drops trailing empty strings, so a key ending in "." loses that separator.
        String[] chunk = originalKey.split(ConverterConstants.REGEX_BREAK_CHARACTERISTIC_NAME);

        for (String string : chunk) {
            if (toEncode) {
                newKeyBuilder.append(NCNameUtils.encode(string, "ELEM"));
            } else {
                newKeyBuilder.append(NCNameUtils.decode(string, "ELEM"));
            }
            // A separator follows every segment, e.g. "a.b" builds "A.B." before the last one is
            // removed.
            newKeyBuilder.append(ConverterConstants.CHARACTERISTIC_NAME_SEPARATOR);
        }

        String decodedKey = newKeyBuilder.toString();

        // Strips the separator appended after the final segment.
        return decodedKey.substring(0,
                decodedKey.length() - ConverterConstants.CHARACTERISTIC_NAME_SEPARATOR.length());
    }
}
