package com.zalmeto.eda.enterprise.ibdm.impl;

import com.zalmeto.eda.enterprise.ibdm.IbDataModel;
import com.zalmeto.eda.enterprise.ibdm.IbDataModelNode;
import com.zalmeto.eda.enterprise.ibdm.exception.IbDataModelException;
import com.zalmeto.eda.enterprise.ibdm.map.utils.IbDataObjectMapUtils;
import com.zalmeto.eda.enterprise.ibdm.path.utils.PathUtils;
import com.zalmeto.eda.enterprise.ibdm.schema.IAttributeType;
import com.zalmeto.eda.enterprise.ibdm.schema.IElementType;
import com.zalmeto.eda.enterprise.ibdm.schema.IRoot;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The Class IbDataModelImpl.
 */
public class IbDataModelImpl implements IbDataModel {

	private static final long serialVersionUID = -5871954848392946583L;

	/** The Information Builders Data Model name. */
	private String ibdmName = null;

	/** The root nodes lookup cache. */
	private Map<String, IbDataModelNode> rootNodesMap = new LinkedHashMap<String, IbDataModelNode>();
	
	/** The child leaf nodes lookup cache. */
	private Map<String, IbDataModelNode> childLeafNodesMap = new LinkedHashMap<String, IbDataModelNode>();
	
	/** The child container nodes lookup cache. */
	private Map<String, IbDataModelNode> childContainerNodesMap = new LinkedHashMap<String, IbDataModelNode>();	

	/** The root nodes lookup cache by short name. */
	private Map<String, IbDataModelNode> rootNodesMapByShortName = new LinkedHashMap<String, IbDataModelNode>();

	/**
	 * Instantiates a new information builders data model.
	 *
	 * @param ibdmName
	 *            the Information Builders Data Model name
	 * @param ibdmRoot
	 *            the Information Builders Data Model root
	 */
	public IbDataModelImpl(String ibdmName, IRoot ibdmRoot) {
		// Elements are registered before attributes, so an attribute whose name or short name
		// matches an element replaces it in the root maps. A replaced key keeps its first
		// insertion position. An element that is neither a data node nor has children is a root
		// node but is in neither child map.
		this.ibdmName = ibdmName;
		
		List<IElementType> elements = ibdmRoot.getElement();
		for (IElementType element : elements) {
			IbDataModelNode node = new ElementIbDataModelNode(null, element);
			rootNodesMap.put(node.getName(), node);
			rootNodesMapByShortName.put(node.getShortName(), node);
			
			//populate lookup child IBDM nodes based on the root IBDM nodes
			if (element.isDataNode()) {
				childLeafNodesMap.put(node.getName(), node);
			} else if (element.hasChild()) {
				childContainerNodesMap.put(node.getName(), node);
			}
		}
		
		List<IAttributeType> attributes = ibdmRoot.getAttribute();
		for (IAttributeType attribute : attributes) {
			IbDataModelNode node = new AttributeIbDataModelNode(null, attribute);
			rootNodesMap.put(node.getName(), node);
			rootNodesMapByShortName.put(node.getShortName(), node);
			childLeafNodesMap.put(node.getName(), node);
		}
	}

	/* (non-Javadoc)
	 * @see com.zalmeto.eda.enterprise.ibdm.IbDataModel#getChildLeafNodesMap()
	 */
	@Override
	public Map<String, IbDataModelNode> getChildLeafNodesMap() {
		// The live map is returned, as are the maps from getChildContainerNodesMap and
		// getRootNodes, so a caller's changes alter later lookups on this model.
		return childLeafNodesMap;
	}

	/* (non-Javadoc)
	 * @see com.zalmeto.eda.enterprise.ibdm.IbDataModel#getChildContainerNodesMap()
	 */
	@Override
	public Map<String, IbDataModelNode> getChildContainerNodesMap() {
		return childContainerNodesMap;
	}

	/* (non-Javadoc)
	 * @see com.zalmeto.eda.enterprise.ibdm.IbDataModel#getIbdmName()
	 */
	@Override
	public String getIbdmName() {
		return ibdmName;
	}
	
	/* (non-Javadoc)
	 * @see com.zalmeto.eda.enterprise.ibdm.IbDataModel#exists(java.lang.String[])
	 */
	@Override
	public boolean exists(String[] hierarchy) {
		return getNode(hierarchy) != null;
	}
	
	/* (non-Javadoc)
	 * @see com.zalmeto.eda.enterprise.ibdm.IbDataModel#isArray(java.lang.String[])
	 */
	@Override
	public boolean isArray(String[] hierarchy) throws IbDataModelException {
		// An unknown path is an error here, unlike exists, which answers false. Each of these
		// lookups reports code 27004 with the joined path.
		IbDataModelNode node = getNode(hierarchy);
		if (node != null) {
			return node.isArray();
		} else {
			throw new IbDataModelException("27004", PathUtils.joinHierarchy(hierarchy));
		}
	}
	
	/* (non-Javadoc)
	 * @see com.zalmeto.eda.enterprise.ibdm.IbDataModel#isOptional(java.lang.String[])
	 */
	@Override
	public boolean isOptional(String[] hierarchy) throws IbDataModelException {
		IbDataModelNode node = getNode(hierarchy);
		if (node != null) {
			return node.isOptional();
		} else {
			throw new IbDataModelException("27004", PathUtils.joinHierarchy(hierarchy));
		}
	}
	
	/* (non-Javadoc)
	 * @see com.zalmeto.eda.enterprise.ibdm.IbDataModel#hasChild(java.lang.String[])
	 */
	@Override
	public boolean hasChild(String[] hierarchy) throws IbDataModelException {
		IbDataModelNode node = getNode(hierarchy);
		if (node != null) {
			return node.hasChild();
		} else {
			throw new IbDataModelException("27004", PathUtils.joinHierarchy(hierarchy));
		}
	}

	/* (non-Javadoc)
	 * @see com.zalmeto.eda.enterprise.ibdm.IbDataModel#containsValue(java.lang.String[])
	 */
	@Override
	public boolean containsValue(String[] hierarchy) throws IbDataModelException {
		IbDataModelNode node = getNode(hierarchy);
		if (node != null) {
			return node.containsValue();
		} else {
			throw new IbDataModelException("27004", PathUtils.joinHierarchy(hierarchy));
		}
	}
	
	/* (non-Javadoc)
	 * @see com.zalmeto.eda.enterprise.ibdm.IbDataModel#getRefName(java.lang.String[])
	 */
	@Override
	public String getRefName(String[] hierarchy) throws IbDataModelException {
		IbDataModelNode node = getNode(hierarchy);
		if (node != null) {
			return node.getRefName();
		} else {
			throw new IbDataModelException("27004", PathUtils.joinHierarchy(hierarchy));
		}
	}

	@Override
	public IbDataModelNode getRootNode(String rootName) {
		return rootNodesMap.get(rootName);
	}

	@Override
	public IbDataModelNode getRootNodeByShortName(String rootShortName) {
		return rootNodesMapByShortName.get(rootShortName);
	}

	@Override
	public Map<String, IbDataModelNode> getRootNodes() {
		return rootNodesMap;
	}

	@Override
	public boolean isTopLevelNode(String nodeName) {
		// Only an exact match counts. A null name throws, and an indexed name such as "LDS[1]" is
		// not taken as the top level.
		return nodeName.equals(getIbdmName());
	}

	/* (non-Javadoc)
	 * @see com.zalmeto.eda.enterprise.ibdm.IbDataModel#getAlternateIbdoHierarchyNames(java.lang.String[])
	 */
	@Override
	public List<String[]> getAlternateIbdoHierarchyNames(String[] ibdoHierarchy) throws IbDataModelException {

		// Example with model name "LDS", where Name holds a value. Input [School, Student, Name]
		// yields [School[1], Student[1], Name], [LDS, School, Student, Name] and [LDS, School[1],
		// Student[1], Name]. Input [LDS, School, Student, Name] yields [LDS, School[1],
		// Student[1], Name], [School, Student, Name] and [School[1], Student[1], Name]. For
		// multi-level paths that re-indexing leaves unchanged, only the refName entry, if any, is
		// returned.
		List<String[]> alternateHierarchyNames = new ArrayList<String[]>();

		//matches the IBDM level
		boolean hasTopLevel = isTopLevelNode(ibdoHierarchy[0]);
		
		//hierarchy array with top level removed (if exists)
		String[] hierarchyWithoutTopLevel;
		if (hasTopLevel) {
			hierarchyWithoutTopLevel = new String[ibdoHierarchy.length - 1];
			System.arraycopy(ibdoHierarchy, 1, hierarchyWithoutTopLevel, 0, hierarchyWithoutTopLevel.length);
		} else {
			hierarchyWithoutTopLevel = ibdoHierarchy;
		}
		
		IbDataModelNode ibdmNode = getNode(hierarchyWithoutTopLevel);
		if (ibdmNode == null) {
			// The error quotes the path as given, top-level name included.
			throw new IbDataModelException("27004", PathUtils.joinHierarchy(ibdoHierarchy));
		}

		// Re-indexing needs at least two nodes, because the last node is always kept as given. A
		// one-level path such as [Name] only gets the model name put in front, giving [LDS, Name].
		if (hierarchyWithoutTopLevel.length > 1) {
			/**
			 * Generate alternate hierarchy name with default indexing of 1
			 * without top level
			 */
			String[] alternateIndexingHierarchyWithoutTopLevel = createAlternateIndexingIbdoHierarchyName(hierarchyWithoutTopLevel);

			if (alternateIndexingHierarchyWithoutTopLevel != null) {

				// Handle for full array indexing mistake
				if (hasTopLevel) {
					// Add to alternative hierarchy names with top level
					// included
					String[] alternateWithTopLevel = new String[ibdoHierarchy.length];
					alternateWithTopLevel[0] = ibdoHierarchy[0];
					System.arraycopy(alternateIndexingHierarchyWithoutTopLevel, 0, alternateWithTopLevel, 1, alternateIndexingHierarchyWithoutTopLevel.length);
					alternateHierarchyNames.add(alternateWithTopLevel);

					// Add to alternative hierarchy names, without top level
					alternateHierarchyNames.add(hierarchyWithoutTopLevel);
					alternateHierarchyNames.add(alternateIndexingHierarchyWithoutTopLevel);
				} else {
					/*
					 * Add top level to the front for alternate IBDO hierarchy
					 * with and without top level
					 */

					// Add to alternative hierarchy names, without top level
					// included
					alternateHierarchyNames.add(alternateIndexingHierarchyWithoutTopLevel);

					// Add to alternative hierarchy names with hierarchy name of
					// IBDM named node (top level node)
					String[] hierarchyWithTopLevel = new String[ibdoHierarchy.length + 1];
					hierarchyWithTopLevel[0] = getIbdmName();
					System.arraycopy(ibdoHierarchy, 0, hierarchyWithTopLevel, 1, ibdoHierarchy.length);
					alternateHierarchyNames.add(hierarchyWithTopLevel);

					// Create alternate indexing ibdo hierarchy with top level
					String[] hierarchyWithTopLevelAndAlternateIndexing = new String[ibdoHierarchy.length + 1];
					hierarchyWithTopLevelAndAlternateIndexing[0] = getIbdmName();
					System.arraycopy(alternateIndexingHierarchyWithoutTopLevel, 0, hierarchyWithTopLevelAndAlternateIndexing, 1, alternateIndexingHierarchyWithoutTopLevel.length);
					alternateHierarchyNames.add(hierarchyWithTopLevelAndAlternateIndexing);
				}
			}
		} else if (hasTopLevel) {
			// One level mapping case with top level, add it without top level
			alternateHierarchyNames.add(hierarchyWithoutTopLevel);
		} else {
			// Handle for one level mapping case where the hierarchy doesn't
			// contain top level
			String[] hierarchyWithTopLevel = new String[ibdoHierarchy.length + 1];
			hierarchyWithTopLevel[0] = getIbdmName();
			System.arraycopy(ibdoHierarchy, 0, hierarchyWithTopLevel, 1, ibdoHierarchy.length);
			alternateHierarchyNames.add(hierarchyWithTopLevel);
		}

		//Create alternate ibdo hierarchy for the refname
		if (ibdmNode.getRefName() != null && !ibdmNode.getRefName().isEmpty()) {
			// The refName alternative is a one-element path, whatever the depth of the input.
			alternateHierarchyNames.add(new String[] { ibdmNode.getRefName() });
		}

		return alternateHierarchyNames;
	}

	/**
	 * Creates the alternate indexing ibdo hierarchy name. Array indexing of 1
	 * will be added to nodes without an index, and the index will be removed
	 * from nodes that are not arrays by looking at the Ibdm definition. The
	 * last node is kept in its original state.
	 * 
	 * @param hierarchy
	 *            the Information Builders Data Object hierarchy list
	 * @return the alternate indexing hierarchy name, or null if it is the same
	 *         as the given hierarchy
	 * @throws IbDataModelException
	 */
	private String[] createAlternateIndexingIbdoHierarchyName(String[] hierarchy) throws IbDataModelException {
		
		// Expects a path without the top-level name and with at least two nodes, since the first
		// node is looked up among root nodes only.
		String[] alternateHierarchy = new String[hierarchy.length];
		
		//handle the top level node
		String ibdoNodeName = hierarchy[0];
		String ibdmNodeName = IbDataObjectMapUtils.stripArrayIndex(ibdoNodeName);
		IbDataModelNode ibdmNode = rootNodesMap.get(ibdmNodeName);
		
		if (ibdmNode != null) {
			createAlternateIndexingIbdoHierarchyNameForIbdmNode(hierarchy, alternateHierarchy, ibdoNodeName, ibdmNode);

			// compare the two hierarchy lists to determine if there's a need to apply the alternate name to the map
			for (int i = 0; i < hierarchy.length; i++) {
				// Comparison stops at the first differing position, so any single change returns
				// the whole new path.
				if (!hierarchy[i].equals(alternateHierarchy[i])) {
					return alternateHierarchy;
				}
			}
		} else {
			throw new IbDataModelException("27004", PathUtils.joinHierarchy(hierarchy));
		}
		
		return null;
	}

	/**
	 * Creates the alternate indexing ibdo hierarchy name for ibdm node.
	 *
	 * @param hierarchy the hierarchy
	 * @param alternateHierarchy the alternate hierarchy
	 * @param oriIbdoNodeName the original ibdo node name
	 * @param oriIbdmNode the original ibdm node
	 * @throws IbDataModelException 
	 */
	private void createAlternateIndexingIbdoHierarchyNameForIbdmNode(String[] hierarchy, String[] alternateHierarchy, String oriIbdoNodeName, IbDataModelNode oriIbdmNode) throws IbDataModelException {
		
		String ibdoNodeName = oriIbdoNodeName;
		IbDataModelNode ibdmNode = oriIbdmNode;
		
		//apply alternate indexing to the top node
		alternateHierarchy[0] = createAlternateIndexingIbdoNodeName(ibdoNodeName, ibdmNode);
		
		//iterate through the remaining hierarchy list (that is not the last)
		for (int i = 1; i < hierarchy.length - 1; i++) {
			ibdoNodeName = hierarchy[i];
			String ibdmNodeName = IbDataObjectMapUtils.stripArrayIndex(ibdoNodeName);

			ibdmNode = ibdmNode.getChild(ibdmNodeName);

			if (ibdmNode == null) {
				throw new IbDataModelException("27004", PathUtils.joinHierarchy(hierarchy));
			}

			alternateHierarchy[i] = createAlternateIndexingIbdoNodeName(ibdoNodeName, ibdmNode);
		}
		
		//handle the last node
		String lastIbdoNodeName = hierarchy[hierarchy.length - 1];
		// The last node keeps its index untouched, even when it has none or is not an array,
		// because it addresses the value itself. A last node that does not contain a value raises
		// 27006.
		IbDataModelNode lastIbdmNode = ibdmNode.getChild(IbDataObjectMapUtils.stripArrayIndex(lastIbdoNodeName));

		if (lastIbdmNode != null) {
			// handle last ibdm node
			if (lastIbdmNode.containsValue()) {
				// if structure is data, keep the index in its original state
				alternateHierarchy[alternateHierarchy.length - 1] = lastIbdoNodeName;
			} else {
				throw new IbDataModelException("27006", PathUtils.joinHierarchy(hierarchy));
			}	
		} else {
			throw new IbDataModelException("27004", PathUtils.joinHierarchy(hierarchy));
		}
	}

	/**
	 * Creates the alternate indexing ibdo node name.
	 *
	 * @param ibdoNodeName the ibdo node name
	 * @param node the node
	 * @return the string
	 */
	private String createAlternateIndexingIbdoNodeName(String ibdoNodeName, IbDataModelNode node) {
		
		String alternateNodeName;
		// "Student" becomes "Student[1]" whether or not the model marks it an array. "School[2]"
		// on a non-array becomes "School". "Student[2]" on an array stays as is.
		boolean hasIndex = IbDataObjectMapUtils.containsArrayIndex(ibdoNodeName);

		if (hasIndex) {

			if (!node.isArray()) {
				alternateNodeName = IbDataObjectMapUtils.stripArrayIndex(ibdoNodeName);
			} else {
				alternateNodeName = ibdoNodeName;
			}
		} else {
			// missing index needs to be added as 1, e.g. /firstChild/secondChild to become /firstChild[1]/secondChild[1]
			alternateNodeName = ibdoNodeName + "[1]";
		}

		return alternateNodeName;
	}
	
	/**
	 * Gets the node.
	 *
	 * @param hierarchy the hierarchy
	 * @return the node
	 */
	@Override
	public IbDataModelNode getNode(String[] hierarchy) {
		// Array indexes are ignored when matching, so "Student[3]" and "Student" resolve to the
		// same node. The leading model name is optional, but at least one node must follow it, or
		// the array access throws. Returns null at the first step with no match.
		int firstNodeIndex = 0;
		
		//check if top level node exists, increase index if it exists
		if (isTopLevelNode(hierarchy[firstNodeIndex])) {
			firstNodeIndex++;
		}
		
		//find the root node
		IbDataModelNode node = rootNodesMap.get(IbDataObjectMapUtils.stripArrayIndex(hierarchy[firstNodeIndex]));
		
		//traverse through the decendants to find the required node
		if (node != null) {
			for (int i = firstNodeIndex+1; i < hierarchy.length; i++) {
				node = node.getChild(IbDataObjectMapUtils.stripArrayIndex(hierarchy[i]));
				if (node == null) {
					break;
				}
			}
		}
		
		return node;
	}
	
}
