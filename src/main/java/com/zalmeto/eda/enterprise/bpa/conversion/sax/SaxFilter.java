/*
 * Builds a tree of named nodes from SAX element events and collects the leaf nodes that carry a
 * value. startElement opens a child under the current node, characters accumulates text, and
 * endElement stores either the trimmed text or, for an element with no content at all, an empty
 * string before climbing back to the parent. After parsing, getRoot and getLeaves give the result.
 * getPath renders a node's slash path, and checkNames adds [n] indexes to repeated sibling names
 * so those paths become unique.
 */
package com.zalmeto.eda.enterprise.bpa.conversion.sax;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.XMLFilterImpl;

public class SaxFilter extends XMLFilterImpl {

	private List<DataNode> leaves = new ArrayList<DataNode>();
	private StringBuilder stringBuilder = null;
	
	private DataNode root = new DataNode("root");
	private DataNode currentNode = null;
	
	/**
	 * True between a start tag and the next text or end tag; an end tag seen while it is still
	 * true marks an element with no content at all.
	 */
	private boolean lastElementIsStart = false;
	
	public SaxFilter() {
		currentNode = root; 
	}
	
	@Override
	public void startElement(String uri, String local, String qName,
			Attributes atts) throws SAXException {
		
		DataNode node = new DataNode(qName);
		currentNode.addChild(node);
		node.setParent(currentNode);
		
		currentNode = node;
		lastElementIsStart = true;
	}

	@Override
	public void endElement(String uri, String local, String qName)
			throws SAXException {
		
		// An element with no content becomes a leaf with an empty value, while one whose only text
		// is whitespace, or that only held child elements, is not recorded.
		if (lastElementIsStart) {
			currentNode.setValue("");			
			leaves.add(currentNode);
		} else if (stringBuilder != null) {
			String value = stringBuilder.toString().trim();
			if (!value.isEmpty()) {
				currentNode.setValue(value);
				leaves.add(currentNode);
			}
			stringBuilder = null;
		}
		
		currentNode = currentNode.getParent();
		lastElementIsStart = false;
	}

	/**
	 * Text may arrive in several chunks. Each chunk is appended as is and the whole text is trimmed
	 * at the end of the element, and any chunk, even blank, clears the empty-element flag.
	 */
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String value = new String(ch, start, length);
		if (!value.isEmpty()) {
			if (stringBuilder == null) {
				stringBuilder = new StringBuilder(value);
			} else {
				stringBuilder.append(value);
			}
		}	
		
		lastElementIsStart = false;
	}

	public DataNode getRoot() {
		return root;
	}
	
	public List<DataNode> getLeaves() {
		return leaves;
	}
	
	/**
	 * Builds the path recursively from the top and leaves out the root's own name, so a node b
	 * under a under the root gives "/a/b".
	 */
	public static StringBuilder getPath(DataNode node) {
		DataNode parent = node.getParent();
		if (parent != null) {
			return getPath(parent).append("/").append(node.getName());
		}
		return new StringBuilder();
	}
	
	/**
	 * Indexes repeated child names, then repeats upward through every ancestor; the checked flag
	 * stops a node's children from being renamed twice.
	 */
	public static void checkNames(DataNode node) {
		if (node.isChecked()) {
			return;
		}
		
		if (node.getChildren() != null) {
			Map<String, Integer> names = node.getChildrenNames();
			// names occurring only once are left without an index suffix
			for (Map.Entry<String, Integer> e : names.entrySet()) {
				if (e.getValue() == 1) {
					names.put(e.getKey(), null);
				}
			}
			
			DataNode child;
			int i = 0;
			Map<String, Integer> totals = new HashMap<String, Integer>(names);
			for (Iterator<DataNode> it = node.getChildren().iterator(); it.hasNext(); ) {
				child = it.next();
				String name = child.getName();
				Integer index = names.get(name);
				if (index != null) {
					// Turns the countdown into a running position: with three children named item,
					// index goes 3, 2, 1 and i gives item[1], item[2], item[3].
					i = totals.get(name) - index + 1;
					child.setName(name + "[" + i + "]");
					names.put(name, index - 1);
				}
			}
		}
		
		node.setChecked(true);
		
		if (node.getParent() != null) {
			checkNames(node.getParent());
		}
	}
}
