/*
 * An attribute occurs at most once: optional gives minOccurs 0 and required gives 1, so isArray is
 * always false.
 */
package com.zalmeto.eda.enterprise.parser.physicallayout.xml;

import com.zalmeto.eda.enterprise.parser.physicallayout.ValueMappingTag;

public class AttributeTag extends ValueMappingTag {
    public AttributeTag(String name, boolean optional) {
        super(name, optional ? 0 : 1, 1);
    }
}
