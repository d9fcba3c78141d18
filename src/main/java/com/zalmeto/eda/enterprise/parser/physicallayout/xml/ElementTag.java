/*
 * Node of the XML layout tree: an element holds child elements and attributes keyed by name, plus
 * at most one value tag. Adding a child, attribute or value tag sets its parent to this element,
 * which is what makes getHierarchyName build the full path. Children and attributes are rejected
 * when their name is already present, but each kind has its own map, so one name may be both a
 * child and an attribute.
 */
package com.zalmeto.eda.enterprise.parser.physicallayout.xml;

import com.zalmeto.eda.enterprise.parser.physicallayout.PhysicalLayoutTag;

import java.util.HashMap;
import java.util.Map;

public class ElementTag extends PhysicalLayoutTag {
    private Map<String, ElementTag> childElementTags = new HashMap<String, ElementTag>();
    protected Map<String, AttributeTag> attributeTags = new HashMap<String, AttributeTag>();
    protected ValueTag valueTag;

    public ElementTag(String name, int minOccurs, int maxOccurs) {
        super(name, minOccurs, maxOccurs);
    }

    public ElementTag getChildElementTag(String childElementName) {
        return getChildElementTags().get(childElementName);
    }

    public void addChildElementTag(ElementTag childElementTag) {
        String childName = childElementTag.getName();
        // Rejected before the parent is set, so a duplicate leaves both the existing child and the
        // new tag's parent untouched.
        if (getChildElementTags().containsKey(childName)) {
            throw new IllegalArgumentException(
                    "Duplicate child element tag " + childName + " when adding to " + getHierarchyName() + "!");
        }
        // This links the child into the getHierarchyName path, so it must happen before anything
        // reads that cached name.
        childElementTag.setParent(this);
        getChildElementTags().put(childName, childElementTag);
    }

    public AttributeTag getAttributeTag(String attributeName) {
        return attributeTags.get(attributeName);
    }

    public void addAttributeTag(AttributeTag attributeTag) {
        String attrName = attributeTag.getName();
        if (attributeTags.containsKey(attrName)) {
            throw new IllegalArgumentException(
                    "Duplicate attribute tag " + attrName + " when adding to " + getHierarchyName() + "!");
        }
        attributeTag.setParent(this);
        attributeTags.put(attrName, attributeTag);
    }

    public ValueTag getValueTag() {
        return valueTag;
    }

    /**
     * Replaces any earlier value tag, and the old one still names this element as its parent.
     */
    public void setValueTag(ValueTag valueTag) {
        this.valueTag = valueTag;
        valueTag.setParent(this);
    }

    /**
     * Returns the live map, so callers that change it skip the duplicate check and the parent
     * linking.
     */
    public Map<String, ElementTag> getChildElementTags() {
        return childElementTags;
    }
}
