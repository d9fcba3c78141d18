package com.zalmeto.eda.component.entity.model.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;

import java.util.List;
import java.util.Map;

/**
 * The Interface IEntityModel.
 */
@ProviderType
public interface IEntityModel extends IComponent {

    /**
     * Gets the node map.
     *
     * @return the node map
     */
    Map<String, IEntityModelNode> getNodeMap();

    /**
     * Gets the edge map.
     *
     * @return the edge map
     */
    Map<String, IEntityModelEdge> getEdgeMap();

    /**
     * Gets the annotation map.
     *
     * @return the annotation map
     */
    Map<String, IEntityModelAnnotation> getAnnotationMap();

    /**
     * Adds the node.
     *
     * @param node
     *            the node
     */
    void addNode(IEntityModelNode node);

    /**
     * Delete node.
     *
     * @param node
     *            the node
     */
    void deleteNode(IEntityModelNode node);

    /**
     * Gets the node by id.
     *
     * @param id
     *            the id
     * @return the node by id
     */
    IEntityModelNode getNodeById(String id);

    /**
     * Gets a the node by the name of the Node.
     *
     * @param nodeName
     *            the name of the Node
     * @return the node by name
     */
    IEntityModelNode getNodeByName(String nodeName);

    /**
     * Gets the node by component id.
     *
     * @param id
     *            the id
     * @return the node by component id
     */
    IEntityModelNode getNodeByComponentId(String id);

    /**
     * Gets the next nodes.
     *
     * @param node
     *            the node
     * @return the next nodes
     */
    List<IEntityModelNode> getNextNodes(IEntityModelNode node);

    /**
     * Gets the source node of the edge.
     *
     * @param edge
     *            the edge
     * @return the source node
     */
    IEntityModelNode getSourceNode(IEntityModelEdge edge);

    /**
     * Gets the target node of the edge.
     *
     * @param edge
     *            the edge
     * @return the target node
     */
    IEntityModelNode getTargetNode(IEntityModelEdge edge);

    /**
     * Gets the leftmost node.
     *
     * @return the leftmost node
     */
    IEntityModelNode getLeftMostNode();

    /**
     * Adds the edge.
     *
     * @param edge
     *            the edge
     */
    void addEdge(IEntityModelEdge edge);

    /**
     * Delete edge.
     *
     * @param edge
     *            the edge
     */
    void deleteEdge(IEntityModelEdge edge);

    /**
     * Gets the edge by id.
     *
     * @param id
     *            the id
     * @return the edge by id
     */
    IEntityModelEdge getEdgeById(String id);

    /**
     * Gets the edge by node ids.
     *
     * @param sourceNodeId
     *            the source node id
     * @param targetNodeId
     *            the target node id
     * @return the edge by node ids
     */
    IEntityModelEdge getEdgeByNodeIds(String sourceNodeId, String targetNodeId);

    /**
     * Gets the input edge list.
     *
     * @param node
     *            the node
     * @return the input edge list
     */
    List<IEntityModelEdge> getInputEdgeList(IEntityModelNode node);

    /**
     * Gets the output edge list.
     *
     * @param node
     *            the node
     * @return the output edge list
     */
    List<IEntityModelEdge> getOutputEdgeList(IEntityModelNode node);

    /**
     * Adds the annotation.
     *
     * @param annotation
     *            the annotation
     */
    void addAnnotation(IEntityModelAnnotation annotation);

    /**
     * Delete annotation.
     *
     * @param annotation
     *            the annotation
     */
    void deleteAnnotation(IEntityModelAnnotation annotation);

    /**
     * Gets the context entity id.
     *
     * @return the context entity id
     */
    String getContextEntityId();

    /**
     * Sets the context entity id.
     *
     * @param id
     *            the new context entity id
     */
    void setContextEntityId(String id);

    /**
     * Gets the context entity name.
     *
     * @return the context entity name
     */
    String getContextEntityName();

    /**
     * Sets the context entity name.
     *
     * @param name
     *            the new context entity name
     */
    void setContextEntityName(String name);
}
