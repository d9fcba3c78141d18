/*
 * Stands for an element's text content. Once attached, it reports the parent element's name and
 * hierarchy path as its own, so it shares the element's path instead of adding a segment.
 * Unattached, it uses a fixed placeholder name.
 */
package com.zalmeto.eda.enterprise.parser.physicallayout.xml;

import com.zalmeto.eda.enterprise.parser.physicallayout.ValueMappingTag;

public class ValueTag extends ValueMappingTag {
    private static final String NAME = "_val_";

    public ValueTag() {
        super(NAME, 0, 1);
    }

    @Override
    public String getName() {
        if (super.getParent() != null) {
            return super.getParent().getName();
        } else {
            return super.getName();
        }
    }

    @Override
    public String getHierarchyName() {
        if (super.getParent() != null) {
            return super.getParent().getHierarchyName();
        } else {
            return super.getHierarchyName();
        }
    }
}
