/*
 * Models a schema element node whose child elements and attributes can come from the node itself
 * and from a referenced element. Each child list is built over a pair of maps keyed by name and by
 * short name. When a reference is set, the list and map getters combine the referenced element's
 * entries with the node's own, and the node's own entry wins on a clashing key. hasChild decides
 * what the typed mapping getters and isDataNode report: once the node has any child, either its
 * own or one inherited through the reference, they report no simple value.
 */
package com.zalmeto.eda.enterprise.ibdm.schema.impl;

import com.zalmeto.eda.enterprise.ibdm.schema.IAttributeType;
import com.zalmeto.eda.enterprise.ibdm.schema.IDateMappingType;
import com.zalmeto.eda.enterprise.ibdm.schema.IDecimalMappingType;
import com.zalmeto.eda.enterprise.ibdm.schema.IDurationMappingType;
import com.zalmeto.eda.enterprise.ibdm.schema.IElementType;
import com.zalmeto.eda.enterprise.ibdm.schema.IIntegerMappingType;
import com.zalmeto.eda.enterprise.ibdm.schema.ISimpleMappingType;
import com.zalmeto.eda.enterprise.ibdm.schema.IStringMappingType;
import com.zalmeto.eda.enterprise.ibdm.schema.ITimeMappingType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Java class for elementType complex type.
 * </p>
 *                     
 */
public class ElementType extends AbstractNodeBase implements IElementType {

    private static final long serialVersionUID = 6316005556558846182L;
    /**
     * Insertion-ordered, so a view built only from this map lists children in the order they were
     * added; merged views lose that order.
     */
    private Map<String, IElementType> elementMapByName = new LinkedHashMap<>();
    private Map<String, IElementType> elementMapByShortName = new LinkedHashMap<>();
    /**
     * Built over the two element maps above. The map getters read those maps, not this list.
     */
    private List<IElementType> elements = new ElementNodeBaseList<IElementType>(elementMapByName, elementMapByShortName);
    private Map<String, IAttributeType> attributeMapByName = new LinkedHashMap<>();
    private Map<String, IAttributeType> attributeMapByShortName = new LinkedHashMap<>();
    private List<IAttributeType> attribute = new ElementNodeBaseList<IAttributeType>(attributeMapByName, attributeMapByShortName);
    /**
     * Element this node takes children from. While it is null, only the node's own children count.
     */
    private IElementType refElement;

    public List<IElementType> getElements() {
        return elements;
    }

    @Override
    public boolean hasChild() {
        // The reference is checked first, through its own getters, so a node with no children of
        // its own still counts as having children when the referenced element has any.
        if (refElement != null && (!refElement.getElement().isEmpty() || !refElement.getAttribute().isEmpty())) {
            return true;
        }
        if (elements.isEmpty() && attribute.isEmpty()) {
            return false;
        }
        return true;
    }

    @Override
    public List<IElementType> getElement() {
        if (refElement != null) {
            // Only the referenced name map decides whether merging happens. If it is empty, the
            // node's own live list is returned.
            Map<String, IElementType> elementMapByNameForRefElement = refElement.getElementMapByName();
            if (!elementMapByNameForRefElement.isEmpty()) {
                if (!elementMapByName.isEmpty()) {
                    // Starts from the referenced entries, then overlays the node's own. For
                    // example, ref {a->A1, b->B} plus own {a->A2} gives A2 and B. The result is a
                    // read-only snapshot in HashMap order, not a live list.
                    Map<String, IElementType> mergedMap = new HashMap<>(elementMapByNameForRefElement);
                    mergedMap.putAll(elementMapByName);
                    return Collections.unmodifiableList(new ArrayList<>(mergedMap.values()));
                } else {
                    // Own name map empty: the referenced children are copied into a read-only
                    // list.
                    return Collections.unmodifiableList(new ArrayList<>(elementMapByNameForRefElement.values()));
                }
            }
        }
        // The live own list; it is returned only when the reference adds no children.
        return elements;
    }

    @Override
    public Map<String, IElementType> getElementMapByShortName() {
        if (refElement != null) {
            Map<String, IElementType> elementMapByShortNameForRefElement = refElement.getElementMapByShortName();
            if (!elementMapByShortNameForRefElement.isEmpty()) {
                if (!elementMapByShortName.isEmpty()) {
                    // Same overlay as in getElement, but keyed by short name and returned as a
                    // read-only map.
                    Map<String, IElementType> mergedMap = new HashMap<>(elementMapByShortNameForRefElement);
                    mergedMap.putAll(elementMapByShortName);
                    return Collections.unmodifiableMap(mergedMap);
                } else {
                    // Returned exactly as the referenced element gives it, without wrapping it
                    // here.
                    return elementMapByShortNameForRefElement;
                }
            }
        }
        // Read-only view over the node's own map, so later changes to that map show through it.
        return Collections.unmodifiableMap(elementMapByShortName);
    }

    @Override
    public Map<String, IElementType> getElementMapByName() {
        if (refElement != null) {
            Map<String, IElementType> elementMapByNameForRefElement = refElement.getElementMapByName();
            if (!elementMapByNameForRefElement.isEmpty()) {
                if (!elementMapByName.isEmpty()) {
                    // Referenced entries first, then own ones, so the node's own entry replaces a
                    // referenced one with the same name.
                    Map<String, IElementType> mergedMap = new HashMap<>(elementMapByNameForRefElement);
                    mergedMap.putAll(elementMapByName);
                    return Collections.unmodifiableMap(mergedMap);
                } else {
                    return elementMapByNameForRefElement;
                }
            }
        }
        return Collections.unmodifiableMap(elementMapByName);
    }

    @Override
    public List<IAttributeType> getAttribute() {
        if (refElement != null) {
            Map<String, IAttributeType> attributeMapByNameForRefElement = refElement.getAttributeMapByName();
            if (!attributeMapByNameForRefElement.isEmpty()) {
                if (!attributeMapByName.isEmpty()) {
                    // Attributes use the same overlay as elements: an own attribute with a
                    // clashing name replaces the referenced one in the copied list.
                    Map<String, IAttributeType> mergedMap = new HashMap<>(attributeMapByNameForRefElement);
                    mergedMap.putAll(attributeMapByName);
                    return Collections.unmodifiableList(new ArrayList<>(mergedMap.values()));
                 } else {
                    return Collections.unmodifiableList(new ArrayList<>(attributeMapByNameForRefElement.values()));
                }
            }
        }
        // The live own attribute list, returned only when the reference supplies no attributes by
        // name.
        return attribute;
    }

    @Override
    public Map<String, IAttributeType> getAttributeMapByName() {
        if (refElement != null) {
            Map<String, IAttributeType> attributeMapByNameForRefElement = refElement.getAttributeMapByName();
            if (!attributeMapByNameForRefElement.isEmpty()) {
                if (!attributeMapByName.isEmpty()) {
                    Map<String, IAttributeType> mergedMap = new HashMap<>(attributeMapByNameForRefElement);
                    mergedMap.putAll(attributeMapByName);
                    return Collections.unmodifiableMap(mergedMap);
                } else {
                    return attributeMapByNameForRefElement;
                }
            }
        }
        return Collections.unmodifiableMap(attributeMapByName);
    }

    @Override
    public Map<String, IAttributeType> getAttributeMapByShortName() {
        if (refElement != null) {
            Map<String, IAttributeType> attributeMapByShortNameForRefElement = refElement.getAttributeMapByShortName();
            if (!attributeMapByShortNameForRefElement.isEmpty()) {
                if (!attributeMapByShortName.isEmpty()) {
                    Map<String, IAttributeType> mergedMap = new HashMap<>(attributeMapByShortNameForRefElement);
                    mergedMap.putAll(attributeMapByShortName);
                    return Collections.unmodifiableMap(mergedMap);
                } else {
                    return attributeMapByShortNameForRefElement;
                }
            }
        }
        return Collections.unmodifiableMap(attributeMapByShortName);
    }

    @Override
    public ISimpleMappingType getBoolean() {
        // A node with children has no simple value, so every typed mapping getter returns null
        // here, whatever the base class holds.
        if (hasChild()) {
            return null;
        }
        return super.getBoolean();
    }

    @Override
    public IDateMappingType getDate() {
        if (hasChild()) {
            return null;
        }
        return super.getDate();
    }

    @Override
    public IDecimalMappingType getDecimal() {
        if (hasChild()) {
            return null;
        }
        return super.getDecimal();
    }

    @Override
    public IDurationMappingType getDuration() {
        if (hasChild()) {
            return null;
        }
        return super.getDuration();
    }

    @Override
    public IDecimalMappingType getFloat() {
        if (hasChild()) {
            return null;
        }
        return super.getFloat();
    }

    @Override
    public IIntegerMappingType getInteger() {
        if (hasChild()) {
            return null;
        }
        return super.getInteger();
    }

    @Override
    public IStringMappingType getString() {
        if (hasChild()) {
            return null;
        }
        return super.getString();
    }

    @Override
    public ITimeMappingType getTime() {
        if (hasChild()) {
            return null;
        }
        return super.getTime();
    }

    @Override
    public boolean isDataNode() {
        // Children, including inherited ones, make this false before the base class is asked.
        if (hasChild()) {
            return false;
        }
        return super.isDataNode();
    }

    @Override
    public IElementType getRefElement() {
        return refElement;
    }

    @Override
    public void setRefElement(IElementType refElement) {
        // The base class is given the same reference, so both levels hold it.
        super.setRefNode(refElement);
        this.refElement = refElement;
    }

    @Override
    public String toString() {
        // Lists only the node's own children, not the ones merged in from the reference.
        return "ElementType{" + "inherited={" + super.toString() + "}elements=" + elements + ", attribute=" + attribute + '}';
    }
}
