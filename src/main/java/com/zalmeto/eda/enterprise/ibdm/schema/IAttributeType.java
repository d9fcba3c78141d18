/*
 * Attribute nodes: all INodeBase properties plus a settable link to another attribute they
 * reference.
 */
package com.zalmeto.eda.enterprise.ibdm.schema;

public interface IAttributeType extends INodeBase {
	
	void setRefAttribute(IAttributeType refAttribute);
	
	IAttributeType getRefAttribute();

}
