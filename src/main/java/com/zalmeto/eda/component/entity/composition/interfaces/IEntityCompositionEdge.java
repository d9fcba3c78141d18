package com.zalmeto.eda.component.entity.composition.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;

import java.awt.Point;
import java.io.Serializable;
import java.util.List;

/**
 * An edge refers to its nodes by uid strings rather than by object reference. Changing a node's
 * uid leaves its edges pointing at the old value unless they are updated too.
 */
@ProviderType
public interface IEntityCompositionEdge extends Serializable {
	/**
	 * Gets a universal unique identifier for edge.
	 * 
	 * @return A uid of edge.
	 */
	public String getUid();

	/**
	 * Sets a uid of edge.
	 * 
	 * @param uid
	 *            A uid of edge.
	 */
	public void setUid(String uid);

	/**
	 * Sets a source for edge (uid of a source node).
	 * 
	 * @param source
	 *            A source uid of a node.
	 */
	public void setSource(String source);

	/**
	 * Gets a source for edge (uid of a source node).
	 * 
	 * @return A source uid of a node.
	 */
	public String getSource();

	/**
	 * Sets a target for a node (uid of a target node).
	 * 
	 * @param target
	 *            A target uid of a node.
	 */
	public void setTarget(String target);

	/**
	 * Gets a target for a node (uid of a target node).
	 * 
	 * @return A target uid of a node.
	 */
	public String getTarget();

	/**
	 * Sets a label for edge.
	 * 
	 * @param label
	 *            A text label.
	 */
	public void setLabel(String label);

	/**
	 * Gets a label for edge.
	 * 
	 * @return A text label.
	 */
	public String getLabel();

	/**
	 * Sets an X location of a label.
	 * 
	 * @param labelX
	 *            An X position of label (coordinate).
	 */
	public void setLabelX(int labelX);

	/**
	 * Gets an X location of a label.
	 * 
	 * @return An X position of label (coordinate).
	 */
	public int getLabelX();

	/**
	 * Sets an Y location of a label.
	 * 
	 * @param labelY
	 *            An Y position of label (coordinate).
	 */
	public void setLabelY(int labelY);

	/**
	 * Gets an Y location of a label.
	 * 
	 * @return An Y position of label (coordinate).
	 */
	public int getLabelY();

	/**
	 * Sets a list of control point wich represents a edge.
	 * 
	 * @param controlPoints
	 *            A list of control points of edge.
	 */
	public void setControlPoints(List<Point> controlPoints);

	/**
	 * Gets a list of control point wich represents a edge.
	 * 
	 * @return A list of control points of edge.
	 */
	public List<Point> getControlPoints();

	/**
	 * Gets a logical entity.
	 * 
	 * @return An logical entity.
	 */
	public IComponent getRefEntity();

	/**
	 * Sets a logical entity.
	 * 
	 * @param refEntity
	 *            A logical entity.
	 */
	public void setRefEntity(IComponent refEntity);

	/**
	 * Each characteristic declares a DataTypeName through getDataType(). The value is typed only
	 * as Serializable, so callers must match that type themselves.
	 */
	Serializable getCharacteristic(RelationshipCharacteristics characteristic);

	void setCharacteristic(RelationshipCharacteristics characteristic, Serializable value);

	/**
	 * RelationshipQualifier compares by content, so list operations such as contains match equal
	 * qualifiers, not only the same instance.
	 */
	List<RelationshipQualifier> getQualifiers();

	void setQualifiers(List<RelationshipQualifier> qualifiers);

}
