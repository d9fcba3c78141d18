package com.zalmeto.eda.enterprise.bpa.conversion.sax;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One element of the tree that SaxFilter builds: its name, its text value, its parent and its
 * children in document order. A node without children returns null from getChildren().
 */
public class DataNode {

	private String name;
	private String value;
	private DataNode parent;
	private List<DataNode> children;
	private boolean checked;

	public DataNode(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public DataNode getParent() {
		return parent;
	}

	public void setParent(DataNode parent) {
		this.parent = parent;
	}

	public List<DataNode> getChildren() {
		return children;
	}

	public void addChild(DataNode child) {
		if (children == null) {
			children = new ArrayList<DataNode>();
		}
		children.add(child);
	}

	/**
	 * Counts the children per name, in the order the names first occur.
	 */
	public Map<String, Integer> getChildrenNames() {
		Map<String, Integer> names = new LinkedHashMap<String, Integer>();
		if (children != null) {
			for (DataNode child : children) {
				Integer count = names.get(child.getName());
				names.put(child.getName(), count == null ? 1 : count + 1);
			}
		}
		return names;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
