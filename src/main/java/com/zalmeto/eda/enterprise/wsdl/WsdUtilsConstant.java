/*
 * Shared string constants for the WSDL utilities: a default namespace prefix "cx", the "SID" and
 * "ELEM" prefixes, the UTF-8 charset name and endpoint/service name keys.
 */
package com.zalmeto.eda.enterprise.wsdl;

/**
 * Constant class used by WsdlUtils class
 */
public class WsdUtilsConstant {

    public static final String NC_NAME_ENCODED = "ncNameEncoded";
    public static final String DEFAULT_NAMESPACE_PREFIX = "cx";
    public static final String SID_PREFIX = "SID";
    public static final String ELEM_PREFIX = "ELEM";
    public static final String CHARSET_UTF8 = "UTF-8";
    public static final String CXF_ENDPOINT_NAME_KEY = "endpointName";
    public static final String CXF_SERVICE_NAME_KEY = "serviceName";
}
