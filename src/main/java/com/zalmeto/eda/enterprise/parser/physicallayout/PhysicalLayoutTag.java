/*
 * Base node of a layout tree, where each tag has a name, an occurrence range and an optional
 * parent. The constructor validates the range and fixes once whether the tag repeats. The parent
 * link is set by the container that adopts the tag, and it lets getHierarchyName build the tag's
 * full path from the root.
 */
package com.zalmeto.eda.enterprise.parser.physicallayout;

public abstract class PhysicalLayoutTag {
    protected String name = null;
    protected int minOccurs = 0;
    /**
     * -1 means unbounded; any other value must be at least minOccurs.
     */
    protected int maxOccurs = 0;
    protected boolean isArray;
    protected String hierarchyName = null;
    protected PhysicalLayoutTag parent = null;

    public PhysicalLayoutTag(String tagName, int tagMinOccurs, int tagMaxOccurs) {
        if (tagName == null || tagName.isEmpty()) {
            throw new IllegalArgumentException("Physical layout tag name cannot be empty!");
        }
        if (tagMinOccurs < 0) {
            throw new IllegalArgumentException("Invalid minOccurs " + tagMinOccurs + " for tag " + tagName + "!");
        }
        if (tagMaxOccurs < -1) {
            throw new IllegalArgumentException("Invalid maxOccurs " + tagMaxOccurs + " for tag " + tagName + "!");
        }
        if (tagMaxOccurs != -1 && tagMaxOccurs < tagMinOccurs) {
            throw new IllegalArgumentException("maxOccurs cannot be less than minOccurs for tag " + tagName + "!");
        }
        this.name = tagName;
        this.minOccurs = tagMinOccurs;
        this.maxOccurs = tagMaxOccurs;
        // The tag repeats when unbounded or above one: (0,1) and (1,1) are not arrays, while (0,2)
        // and (1,-1) are.
        this.isArray = tagMaxOccurs == -1 || tagMaxOccurs > 1;
    }

    public String getName() {
        return name;
    }

    public int getMinOccurs() {
        return minOccurs;
    }

    public int getMaxOccurs() {
        return maxOccurs;
    }

    public boolean isArray() {
        return isArray;
    }

    public String getHierarchyName() {
        // Built on the first call and then cached, so the parent chain must be complete before
        // then. A tag b under root a yields "a|.|b", and a later setParent leaves the cached value
        // unchanged.
        if (hierarchyName == null) {
            if (parent != null) {
                StringBuilder hierarchySB = new StringBuilder(parent.getHierarchyName());
                hierarchySB.append(PhysicalLayout.HIERARCHY_DELIMITER);
                hierarchySB.append(name);
                hierarchyName = hierarchySB.toString();
            } else {
                hierarchyName = name;
            }
        }
        return hierarchyName;
    }

    public PhysicalLayoutTag getParent() {
        return parent;
    }

    public void setParent(PhysicalLayoutTag tagParent) {
        parent = tagParent;
    }
}
