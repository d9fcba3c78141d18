package com.zalmeto.eda.enterprise.ibdm.schema;

import java.util.List;
import java.util.Map;

/**
 * The interface of the Java class for the Element.Type complex type.
 */
public interface IElementType extends INodeBase {
    /**
     * Determines if this node has child node.
     * @return true if it has child nodes, false if not
     */
    boolean hasChild();

    /**
     * Get the attributes node list.
     *
     * @return The attribute node list.
     */
    List<IAttributeType> getAttribute();

    /**
     * Get the attributes node map by Name.
     *
     * @return The attribute node map keyed by Name.
     */
    Map<String, IAttributeType> getAttributeMapByName();

    /**
     * Get the attributes node map by ShortName.
     *
     * @return The attribute node map keyed by ShortName.
     */
    Map<String, IAttributeType> getAttributeMapByShortName();

    /**
     * Get the elements node list.
     *
     * @return The elements node list.
     */

    List<IElementType> getElement();

    /**
     * Get the elements node map by Name.
     *
     * @return The elements node map keyed by Name.
     */
    Map<String, IElementType> getElementMapByName();

    /**
     * Get the elements node map by ShortName.
     *
     * @return The elements node map keyed by ShortName.
     */
    Map<String, IElementType> getElementMapByShortName();

    /**
     * Set reference to the source element for this element. A reference can be to a
     * root element or a sub element.
     *
     * @param refElement The reference element
     */
    void setRefElement(IElementType refElement);

    /**
     * Get the reference to the sources element for this element. A reference can be
     * to a root element or a sub element.
     *
     * @return The reference element
     */
    IElementType getRefElement();
}
