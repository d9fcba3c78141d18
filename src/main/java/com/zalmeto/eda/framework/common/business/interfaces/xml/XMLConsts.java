package com.zalmeto.eda.framework.common.business.interfaces.xml;

import aQute.bnd.annotation.ProviderType;

/**
 * this class defines the XML tag names in the XML file. Given that the framework only uses the small set of groups and
 * leaf nodes, the XML tag names are the same whether the XML file contains raw or processed data. The standard XML
 * contains the element and attribute tags.<br> The structure of an XML document is as follows: <br>
 * <br> An element tag contains attribute and/or element tags and each element tag has a "name" attribute giving the element
 * tag a unique name. The combination of element tag names defines a unique "path" or "group".
 * <br>
 * An attribute tag contains a "name" and a "value" attribute. The "name" attribute is the name of the attribute and the value
 * attribute contains the value of the attribute. An example element attribute is given below. The element tag is called
 * "LoanField" and its attribute tag value is zzqqggqJ.<br>
 * 
 * <pre>
 *
 * &lt;element name=&quot;LoanField&quot;&gt;
 * 	&lt;attribute name=&quot;value&quot; value=&quot;zzqqggqJ&quot; /&gt;
 * 	&lt;attribute name=&quot;field&quot; value=&quot;DOB&quot; /&gt;
 * &lt;/element&gt;
 * </pre>
 **/
@ProviderType
public final class XMLConsts {

    /**
     * Tag names for the records wrapper and each record.
     */
    public static final String RECORDS_TAG = "records";
    public static final String RECORD_TAG = "record";
    /** Element tag is used to establish an XML group. */
    public static final String GROUP_TAG = "element";
    /**
     * Attribute tag, as "leaf node", is used to contain values for the current group. Each value is represented with an
     * attribute tag.
     */
    public static final String LEAF_TAG = "attribute";
    /**
     * "name" attribute of the "group" tag defines a unique group name.
     */
    public static final String GROUP_NAME_TAG = "name";
    /**
     * "name" attribute of the "attribute" tag defines a unique attribute name in the scope of the current attribute group.
     */
    public static final String LEAF_NAME_TAG = "name";
    /** "value" attribute of the "attribute" tag contains an attribute value. */
    public static final String LEAF_VALUE_TAG = "value";
    /**
     * Attribute marking a leaf value as null, so that a null can be told apart from an empty string.
     */
    public static final String LEAF_VALUE_TAG_ATTRIBUTE_NULL = "null";
    /**
     * The null marker counts only when its attribute text is exactly this value; this lets a null
     * leaf be told apart from an empty value.
     */
    public static final String LEAF_VALUE_TAG_ATTRIBUTE_NULL_TRUE = "true";
    /**
     * Groups are separated by a separator when returned as a set of records.
     */
    public static final String GROUP_DELIMITER = ".";

}
