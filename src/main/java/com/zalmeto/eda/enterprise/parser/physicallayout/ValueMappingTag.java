/*
 * Adds a mapping string to tags that carry a value, which here are attributes and element text; it
 * starts null, and setMapping stores any string, null included.
 */
package com.zalmeto.eda.enterprise.parser.physicallayout;

public abstract class ValueMappingTag extends PhysicalLayoutTag {
    protected String mapping;

    public ValueMappingTag(String name, int minOccurs, int maxOccurs) {
        super(name, minOccurs, maxOccurs);
    }

    public String getMapping() {
        return mapping;
    }

    public void setMapping(String mapping) {
        this.mapping = mapping;
    }
}
