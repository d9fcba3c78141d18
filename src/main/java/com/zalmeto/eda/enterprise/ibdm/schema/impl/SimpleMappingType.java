/*
 * Mapping type with no fields of its own; all its state comes from AbstractMappingType.
 */
package com.zalmeto.eda.enterprise.ibdm.schema.impl;

import com.zalmeto.eda.enterprise.ibdm.schema.ISimpleMappingType;

public class SimpleMappingType extends AbstractMappingType implements ISimpleMappingType {

    private static final long serialVersionUID = -4026215146123323663L;

}
