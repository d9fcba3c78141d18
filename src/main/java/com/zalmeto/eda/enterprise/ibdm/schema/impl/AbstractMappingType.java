/*
 * Base for mapping types, holding the reference name that getRefName and setRefName read and
 * write.
 */
package com.zalmeto.eda.enterprise.ibdm.schema.impl;

import com.zalmeto.eda.enterprise.ibdm.schema.IMappingType;

public abstract class AbstractMappingType implements IMappingType {

    protected String refName;

    @Override
    public String getRefName() {
        return refName;
    }

    @Override
    public void setRefName(String value) {
        refName = value;
    }
}
