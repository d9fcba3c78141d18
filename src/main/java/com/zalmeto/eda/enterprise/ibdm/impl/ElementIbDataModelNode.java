/*
 * Builds an element node and, recursively, its whole subtree from a schema element during
 * construction. Children are indexed in four insertion-ordered maps: all by name, all by short
 * name, leaves (data-node elements and every attribute) and containers (the other elements), and
 * every lookup reads from these maps.
 */
package com.zalmeto.eda.enterprise.ibdm.impl;

import com.zalmeto.eda.enterprise.ibdm.IbDataModelNode;
import com.zalmeto.eda.enterprise.ibdm.schema.IAttributeType;
import com.zalmeto.eda.enterprise.ibdm.schema.IElementType;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class ElementIbDataModelNode extends AbstractIbDataModelNode implements Serializable {

	private static final long serialVersionUID = -2955018164215161301L;
	private Map<String, IbDataModelNode> childNodesMap;
	private Map<String, IbDataModelNode> childLeafNodesMap;
	private Map<String, IbDataModelNode> childContainerNodesMap;
	private Map<String, IbDataModelNode> childNodesMapByShortName;

	public ElementIbDataModelNode(IbDataModelNode parent, IElementType element) {
		super(parent, element);
		childNodesMap = new LinkedHashMap<String, IbDataModelNode>();
		childLeafNodesMap = new LinkedHashMap<String, IbDataModelNode>();
		childContainerNodesMap = new LinkedHashMap<String, IbDataModelNode>();
		childNodesMapByShortName = new LinkedHashMap<String, IbDataModelNode>();
		// The maps must exist before processChild fills them; the base constructor has already
		// derived this node's occurrence and value type.
		processChild(element);
	}

	private void processChild(IElementType element) {

		// Elements are added before attributes, so iteration lists element children first; a later
		// child with the same name or short name overwrites the earlier one in the maps keyed by
		// it.
		for (IElementType child : element.getElement()) {
			// Passing this as parent gives each child its back link, and the child's constructor
			// recurses into its own subtree before this loop continues.
			IbDataModelNode childNode = new ElementIbDataModelNode(this, child);
			childNodesMap.put(childNode.getName(), childNode);
			childNodesMapByShortName.put(childNode.getShortName(), childNode);
			if (child.isDataNode()) {
				childLeafNodesMap.put(childNode.getName(), childNode);
			} else {
				childContainerNodesMap.put(childNode.getName(), childNode);
			}
		}
		for (IAttributeType child : element.getAttribute()) {
			IbDataModelNode childNode = new AttributeIbDataModelNode(this, child);
			childNodesMap.put(childNode.getName(), childNode);
			childNodesMapByShortName.put(childNode.getShortName(), childNode);
			childLeafNodesMap.put(childNode.getName(), childNode);
		}
	}

	@Override
	public IbDataModelNode getChild(String childName) {
		return childNodesMap.get(childName);
	}

	@Override
	public IbDataModelNode getChildByShortName(String childShortName) {
		return childNodesMapByShortName.get(childShortName);
	}

	@Override
	public Map<String, IbDataModelNode> getChildren() {
		// Returns the internal map itself, not a copy, in element-then-attribute order.
		return childNodesMap;
	}

	@Override
	public boolean hasChild() {
		return !childNodesMap.isEmpty();
	}

	public Map<String, IbDataModelNode> getChildContainerNodes() {
		return childContainerNodesMap;
	}

	public Map<String, IbDataModelNode> getChildLeafNodes() {
		return childLeafNodesMap;
	}
}
