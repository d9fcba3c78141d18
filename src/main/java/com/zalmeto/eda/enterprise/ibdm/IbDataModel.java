package com.zalmeto.eda.enterprise.ibdm;

import com.zalmeto.eda.enterprise.ibdm.exception.IbDataModelException;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Read-only view of one loaded data model, as built by IbDataModelFactory from an XML stream. A
 * node is addressed by a hierarchy array that names one node per level, root first. For example,
 * {"a", "b", "c"} is node c under b under root a. Nodes can be looked up by full name or by short
 * name, and the two must not be mixed in one array. The methods that describe a node declare
 * IbDataModelException, while exists and getNode do not, so exists or getNode can probe a path
 * without exception handling. The interface extends Serializable, so an implementation and
 * everything it holds, including its IbDataModelNode tree and the maps it returns, must be
 * serializable to keep that contract.
 */
public interface IbDataModel extends Serializable {

    /**
     * Gets the IBDM name.
     *
     * @return The IBDM name.
     */
    String getIbdmName();

    /**
     * Checks whether the node/attribute exists under the IBDM hierarchy
     *
     * @param ibdmHierarchy IBDM hierarchy
     * @return Boolean indicator about the existence of node/attribute.
     */
    boolean exists(String[] ibdmHierarchy);

    /**
     * Returns whether the node specified with the IBDM hierarchy has child node(s).
     *
     * @param ibdmHierarchy IBDM hierarchy
     * @return Whether the node has a child
     * @throws IbDataModelException IbDataModelException
     */
    boolean hasChild(final String[] ibdmHierarchy) throws IbDataModelException;

    /**
     * Returns whether the node specified with the IBDM hierarchy contains only a value.
     *
     * @param ibdmHierarchy IBDM hierarchy
     * @return Whether the node contains only a value
     * @throws IbDataModelException IbDataModelException
     */
    boolean containsValue(final String[] ibdmHierarchy) throws IbDataModelException;

    /**
     * Returns whether the node specified with the IBDM hierarchy is an array
     *
     * @param ibdmHierarchy IBDM hierarchy
     * @return Whether the node is an array
     * @throws IbDataModelException IbDataModelException
     */
    boolean isArray(final String[] ibdmHierarchy) throws IbDataModelException;

    /**
     * Returns whether the node specified with the IBDM hierarchy is an optional node.
     *
     * @param ibdmHierarchy IBDM hierarchy
     * @return Whether the node is an optional node
     * @throws IbDataModelException IbDataModelException
     */
    boolean isOptional(final String[] ibdmHierarchy) throws IbDataModelException;

    /**
     * Returns the reference name of the node specified with the IBDM hierarchy
     *
     * @param ibdmHierarchy IBDM hierarchy
     * @return The reference name of the node
     * @throws IbDataModelException IbDataModelException
     */
    String getRefName(final String[] ibdmHierarchy) throws IbDataModelException;

    /**
     * Returns the root nodes by root node name.
     *
     * @param rootNodeName root node name
     * @return The root node by root node name
     */
    IbDataModelNode getRootNode(final String rootNodeName);

    /**
     * Returns the root nodes by root/first level node name.
     *
     * @param rootNodeShortName root/first level node short name
     * @return The root node by short name
     */
    IbDataModelNode getRootNodeByShortName(final String rootNodeShortName);

    /**
     * Returns all root nodes by root nodes name.
     *
     * @return The all root nodes map by root nodes name.
     */
    Map<String, IbDataModelNode> getRootNodes();

    /**
     * Returns the child leaf nodes Map by leaf nodes name.
     *
     * @return Returns the child leaf nodes Map by leaf nodes name.
     */
    Map<String/* leaf node full name */, IbDataModelNode> getChildLeafNodesMap();

    /**
     * Returns the child containers nodes Map by containers nodes name.
     *
     * @return Returns the child containers nodes Map by containers nodes name.
     */
    Map<String/* container node full name */, IbDataModelNode> getChildContainerNodesMap();

    /**
     * Returns true if node is a top level node.
     *
     * @param name Name of node
     * @return Whether or not node is top level
     */
    boolean isTopLevelNode(final String name);

    /**
     * Returns an Alternative Hierarchy List for a passed in IBDO Hierarchy.
     *
     * @param ibdoHierarchy IBDO hierarchy
     * @return An Alternative Hierarchy List for a passed in IBDO Hierarchy
     * @throws IbDataModelException IbDataModelException
     */
    List<String[]> getAlternateIbdoHierarchyNames(String[] ibdoHierarchy) throws IbDataModelException;

    /**
     * Returns node specified with the IBDM hierarchy.
     *
     * @param ibdmHierarchy name hierarchy
     * @return IBDM node specified with the IBDM hierarchy
     */
    IbDataModelNode getNode(String[] ibdmHierarchy);

}
