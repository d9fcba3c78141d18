/*
 * Holds the XML layout tree as a map of root elements by name and resolves hierarchy paths against
 * it. Both lookups walk the same way: the first name picks a root, each later name descends into a
 * child element, and only the last name may fall back to an attribute of the current element. The
 * public lookups wrap the private walkers and log a debug line on a miss, and isArray and exists
 * both use the string lookup. Value tags are never returned, since the walk reaches only elements
 * and attributes.
 */
package com.zalmeto.eda.enterprise.parser.physicallayout.xml;

import com.zalmeto.eda.enterprise.datamodel.parser.ParserServiceSystemException;
import com.zalmeto.eda.enterprise.ibdm.path.utils.PathUtils;
import com.zalmeto.eda.enterprise.parser.physicallayout.PhysicalLayout;
import com.zalmeto.eda.enterprise.parser.physicallayout.PhysicalLayoutTag;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XmlPhysicalLayout implements PhysicalLayout {

    private static final transient Logger LOGGER = LoggerFactory.getLogger(XmlPhysicalLayout.class);

    /**
     * Keyed by root element name, this map is the only entry point into the tree for every lookup.
     */
    private final Map<String, ElementTag> rootElementTags = new HashMap<String, ElementTag>();

    /**
     * Package-private, so layouts are created inside this package, as XmlPhysicalLayoutFactory
     * does before handing one to its parser handler.
     */
    XmlPhysicalLayout() {
    }

    /**
     * Only parentless tags are accepted, so a root's hierarchy name is its own name.
     */
    public void addRootElementTag(ElementTag rootElementTag) {
        if (rootElementTag == null) {
            throw new IllegalArgumentException("Root element tag is null!");
        }
        if (rootElementTag.getParent() != null) {
            throw new IllegalArgumentException(
                    "Cannot add a non-root element tag " + rootElementTag.getHierarchyName() + " as root element tag!");
        }
        // A root whose name is already present replaces the earlier one without error, unlike
        // duplicate children in ElementTag.
        getRootElementTags().put(rootElementTag.getName(), rootElementTag);
    }

    @Override
    public PhysicalLayoutTag getPhysicalLayoutTag(String hierarchy) {
        PhysicalLayoutTag resultTag = doGetPhysicalLayoutTag(hierarchy);
        if (resultTag == null) {
            LOGGER.debug(LoggerUtilities.getSLF4JMessage("Physical layout tag at hierarchy [{}] is undefined",
                    new Object[]{hierarchy}));
        }
        return resultTag;
    }

    private PhysicalLayoutTag doGetPhysicalLayoutTag(String hierarchy) {
        String[] hierarchyTokens = PathUtils.splitByWholeSeparator(hierarchy, HIERARCHY_DELIMITER);
        // A one-name path is just a root lookup and yields null for an unknown root.
        if (hierarchyTokens.length == 1) {
            return getRootElementTags().get(hierarchyTokens[0]);
        }

        ElementTag elementTag = getRootElementTags().get(hierarchyTokens[0]);
        if (elementTag == null) {
            return null;
        } else {
            PhysicalLayoutTag resultTag = null;
            int i = 1;
            // Trace for tokens [order, item, id]: item is a child of order, so the walk moves to
            // item; id is not a child element of item at the last index, so item's attribute id is
            // the result, or null. With [order, x, id], x is missing before the end and the loop
            // breaks with null.
            while (i < hierarchyTokens.length) {
                String tagName = hierarchyTokens[i];
                ElementTag childElementTag = elementTag.getChildElementTag(tagName);
                if (childElementTag != null) {
                    if (i == hierarchyTokens.length - 1) {
                        resultTag = childElementTag;
                    } else {
                        elementTag = childElementTag;
                    }
                    i++;
                } else {
                    // The child element is tried first, so at the last step an element hides an
                    // attribute of the same name; attributes are never matched mid-path.
                    if (i == hierarchyTokens.length - 1) {
                        resultTag = elementTag.getAttributeTag(tagName);
                    }
                    break;
                }
            }
            return resultTag;
        }
    }

    @Override
    public PhysicalLayoutTag getPhysicalLayoutTag(Deque<String> hierarchy) {
        PhysicalLayoutTag resultTag = doGetPhysicalLayoutTag(hierarchy);
        if (resultTag == null) {
            LOGGER.debug(LoggerUtilities.getSLF4JMessage("Physical layout tag at hierarchy [{}] is undefined",
                    new Object[]{Arrays.toString(hierarchy.toArray())}));
        }
        return resultTag;
    }

    /**
     * Same walk as the string form, but it reads the deque from its tail, so the root name is the
     * last element and the leaf is the first.
     */
    private PhysicalLayoutTag doGetPhysicalLayoutTag(Deque<String> hierarchy) {
        PhysicalLayoutTag resultTag = null;
        int hierarchySize = hierarchy.size();

        Iterator<String> hierarchyIterator = hierarchy.descendingIterator();

        // An empty deque makes next throw NoSuchElementException.
        ElementTag rootElementTag = getRootElementTags().get(hierarchyIterator.next());

        // Checked before the null test, so a one-name path returns the root or null.
        if (hierarchySize == 1) {
            return rootElementTag;
        }
        if (rootElementTag == null) {
            return null;
        }

        ElementTag elementTag = rootElementTag;
        int index = 1;
        int hierarchyLastIndex = hierarchySize - 1;

        // index counts the names consumed, with the root at 0, and it is compared with size - 1 to
        // know when the leaf is reached.
        while (hierarchyIterator.hasNext()) {
            String tagName = hierarchyIterator.next();
            ElementTag childElementTag = elementTag.getChildElementTag(tagName);
            if (childElementTag != null) {
                if (index == hierarchyLastIndex) {
                    resultTag = childElementTag;
                } else {
                    elementTag = childElementTag;
                }
                index++;
            } else {
                if (index == hierarchyLastIndex) {
                    resultTag = elementTag.getAttributeTag(tagName);
                }
                break;
            }
        }
        return resultTag;
    }

    @Override
    public boolean isArray(String hierarchy) throws ParserServiceSystemException {
        // Unlike exists, an undefined path is an error here rather than false.
        PhysicalLayoutTag layoutTag = getPhysicalLayoutTag(hierarchy);
        if (layoutTag != null) {
            return layoutTag.isArray();
        }
        throw new ParserServiceSystemException("Physical layout tag at hierarchy: " + hierarchy + " is undefined!");
    }

    @Override
    public boolean exists(String hierarchy) {
        PhysicalLayoutTag layoutTag = getPhysicalLayoutTag(hierarchy);
        return (layoutTag != null);
    }

    public Map<String, ElementTag> getRootElementTags() {
        return rootElementTags;
    }
}
