package com.zalmeto.eda.framework.storage.interfaces.util;

import aQute.bnd.annotation.ProviderType;

import java.util.HashMap;

/**
 * @class XMLUtil is an utility class.
 * It centralizes all helpers methods for XML manipulation on JCR data storage.
 *
 */
@ProviderType
public final class XMLUtil {

    /**
     * Prefix-to-URI lookup, written only in the static block below and read by getNamespaceURI.
     */
    private static final HashMap<String, String> NAMESPACES_MAP = new HashMap<String, String>(3);

    public static final String JCR_NAMESPACE = "http://www.jcp.org/jcr/1.0";    // JCR standards
    public static final String SV_NAMESPACE = "http://www.jcp.org/jcr/sv/1.0";  // System View
    public static final String EXP_NAMESPACE = "http://www.zalmeto.com";       // Experian namespace

    // Carriage Return parsing to blank space is the fastest known method but creates trouble in the import of multivalued properties
    // This constant will be used as a workaround for it
    public static final String IMPORT_MULTIVALUED_FLAG = "&#xa;";  // Flag used to indicate a multivalued property

    public static final String ROOT_NODE_NAME = "root";

    static {
        // The namespace constants are compile-time constants, so they are set even though they are
        // declared before this block.
        NAMESPACES_MAP.put("jcr", JCR_NAMESPACE);
        NAMESPACES_MAP.put("exp", EXP_NAMESPACE);
        NAMESPACES_MAP.put("sv", SV_NAMESPACE);
        }

    public static final String SV_NODE = "sv:node";
    public static final String SV_PROPERTY = "sv:property";
    public static final String SV_VALUE = "sv:value";
    public static final String SV_NAME = "sv:name";
    public static final String SV_TYPE = "sv:type";
    public static final String SV_MULTIPLE = "sv:multiple";

    public static final String LOC_PROPERTY = "property";
    public static final String LOC_VALUE = "value";
    public static final String LOC_NAME = "name";
    public static final String LOC_TYPE = "type";

    /**
     * Private constructor preventing instantiation
     */
    private XMLUtil() {
    }

    /**
     * Gets the URI linked to a given prefix for JCR XML.
     *
     * @param prefix A JCR fixed prefix, which should be defined here.
     * @return the namespace URI associated to the prefix
     */
    public static String getNamespaceURI(String prefix) {
        // Returns null for any prefix other than jcr, exp or sv.
        return (NAMESPACES_MAP.get(prefix));
    }

}
