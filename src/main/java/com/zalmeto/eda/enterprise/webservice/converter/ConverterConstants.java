/*
 * Shared strings for turning dotted data-map keys into element paths: the separator and its regex
 * form for split, the array brackets with their NCName-encoded forms computed once at class load,
 * the attribute prefix and the XML Schema instance namespace.
 */
package com.zalmeto.eda.enterprise.webservice.converter;

import com.zalmeto.eda.enterprise.wsdl.NCNameUtils;

public final class ConverterConstants {

    public static final String ARRAY_INDEX = "cxArrayIndex";

    public static final String NIL_NAMESPACE_URI = "http://www.w3.org/2001/XMLSchema-instance";

    public static final String ARRAY_BRACKET_LEFT = "[";

    public static final String ARRAY_BRACKET_RIGHT = "]";

    public static final String ENCODED_ARRAY_BRACKET_LEFT = NCNameUtils.encode(ARRAY_BRACKET_LEFT, null);

    public static final String ENCODED_ARRAY_BRACKET_RIGHT = NCNameUtils.encode(ARRAY_BRACKET_RIGHT, null);

    public static final String CHARACTERISTIC_NAME_SEPARATOR = ".";

    public static final String ATTRIBUTE_PREFIX = "@";

    public static final String REGEX_BREAK_CHARACTERISTIC_NAME = "\\.";
}
