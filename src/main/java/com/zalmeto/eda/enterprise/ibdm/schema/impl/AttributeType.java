package com.zalmeto.eda.enterprise.ibdm.schema.impl;

import com.zalmeto.eda.enterprise.ibdm.schema.IAttributeType;

/**
 * The attribute node represents a physical attribute for a physical element. It may be a "simple" attribute containing a datum or it might contain an addition set of attributes or child elements.
 *
 * Java class for attribute_t complex type.
 *
 */
public class AttributeType extends AbstractNodeBase implements IAttributeType {

    private static final long serialVersionUID = 5134128689703816293L;
    protected IAttributeType refAttribute;

    @Override
    public void setRefAttribute(IAttributeType refAttribute) {
        // Stored both as refNode, which drives the inherited getters, and as the typed reference
        // returned by getRefAttribute.
        super.setRefNode(refAttribute);
        this.refAttribute = refAttribute;
    }

    @Override
    public IAttributeType getRefAttribute() {
        return refAttribute;
    }
}
