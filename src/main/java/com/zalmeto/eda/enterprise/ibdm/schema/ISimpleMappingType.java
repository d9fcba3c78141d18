package com.zalmeto.eda.enterprise.ibdm.schema;

/**
 * The interface of the Java class for the Mapping.Type.Boolean complex type.
 */
public interface ISimpleMappingType extends IMappingType {
   
}
