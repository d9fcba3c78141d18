package com.zalmeto.eda.component.entity.composition.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;

import java.util.List;
import java.util.Map;

/**
 * As a bnd provider type, adding a method here breaks implementers but not callers.
 */
@ProviderType
public interface IEntityComposition extends IComponent {

	public static final String COMPONENT_KEY = "EntityComposition";
	public static final String COMPONENT_VERSION = "1.0";

	Map<String, IEntityCompositionNode> getNodeMap();

	Map<String, IEntityCompositionEdge> getEdgeMap();

	Map<String, IEntityCompositionAnnotation> getAnnotationMap();

	// Node Open
	void addNode(IEntityCompositionNode node);

	/**
	 * Deleting a node will also delete every Edge related with this node
	 * 
	 * @param node
	 */
	void deleteNode(IEntityCompositionNode node);

	IEntityCompositionNode getNodeById(String id);

	IEntityCompositionNode getNodeByName(String name);

	/**
	 * Returns a Node based on the ID of the used Logical Entity
	 * 
	 * @param id
	 * @return
	 */
	IEntityCompositionNode getNodeByComponentId(String id);

	/**
	 * Which nodes count as next is left to the implementation.
	 */
	List<IEntityCompositionNode> getNextNodes(IEntityCompositionNode eNode);

	/**
	 * Looks up the node whose uid equals edge.getSource().
	 */
	IEntityCompositionNode getSourceNode(IEntityCompositionEdge edge);

	IEntityCompositionNode getTargetNode(IEntityCompositionEdge edge);

	IEntityCompositionNode getLeftMostNode();

	// Node Close
	// Edge Open

	void addEdge(IEntityCompositionEdge edge);

	void deleteEdge(IEntityCompositionEdge edge);

	IEntityCompositionEdge getEdgeById(String id);

	/**
	 * Takes node uids in edge direction, so swapping the arguments asks for the reverse edge.
	 */
	IEntityCompositionEdge getEdgeByNodeIds(String sourceId, String targetId);

	List<IEntityCompositionEdge> getInputEdgeList(IEntityCompositionNode node);

	List<IEntityCompositionEdge> getOutputEdgeList(IEntityCompositionNode node);

	// Edge Close
	// Annotation Open

	void addAnnotation(IEntityCompositionAnnotation annotation);

	void deleteAnnotation(IEntityCompositionAnnotation annotation);

	// Annotation Close

	IComponent getCollectionsTableModel();

	/**
	 * The table model is held as a plain IComponent, so its concrete type is not checked here.
	 */
	void setCollectionsTableModel(IComponent tableDataModel);

}
