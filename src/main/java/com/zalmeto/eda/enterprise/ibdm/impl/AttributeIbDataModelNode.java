/*
 * Represents a schema attribute as a leaf data model node: occurrence and value-type handling come
 * from the base class, while every child lookup answers null or false because an attribute holds
 * no children.
 */
package com.zalmeto.eda.enterprise.ibdm.impl;

import com.zalmeto.eda.enterprise.ibdm.IbDataModelNode;
import com.zalmeto.eda.enterprise.ibdm.schema.IAttributeType;
import com.zalmeto.eda.enterprise.ibdm.schema.INodeBase;

import java.io.Serializable;
import java.util.Map;

public class AttributeIbDataModelNode extends AbstractIbDataModelNode implements Serializable {

	private static final long serialVersionUID = 8159257006716824956L;

	public AttributeIbDataModelNode(IbDataModelNode parent, IAttributeType attribute) {
		// The cast relies on the attribute type also implementing the schema node interface; if it
		// does not, construction fails with ClassCastException.
		super(parent, (INodeBase) attribute);
	}

	@Override
	public Map<String, IbDataModelNode> getChildren() {
		return null;
	}

	@Override
	public IbDataModelNode getChild(String childName) {
		return null;
	}

	@Override
	public IbDataModelNode getChildByShortName(String childShortName) {
		return null;
	}

	@Override
	public boolean hasChild() {
		return false;
	}

}
