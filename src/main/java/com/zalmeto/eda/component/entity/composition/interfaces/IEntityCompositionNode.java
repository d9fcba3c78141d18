package com.zalmeto.eda.component.entity.composition.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;

import java.io.Serializable;
import java.util.List;

/**
 * A node wraps a referenced component; getNodeByComponentId finds nodes through that component's
 * id. Nodes carry their own annotation fields, which are separate from the
 * IEntityCompositionAnnotation objects in the composition.
 */
@ProviderType
public interface IEntityCompositionNode extends Serializable {

	/**
	 * Set the uid of the Node
	 * 
	 * @param uid
	 */
	void setUid(String uid);

	/**
	 * Returns the uid of the Node
	 * 
	 * @return
	 */
	String getUid();

	// GETTER
	/**
	 * Returns the name of the Node
	 * 
	 * @return
	 */
	String getName();

	/**
	 * Set the x coordinate of the node
	 * 
	 * @param coorX
	 */
	void setCoorX(int coorX);

	/**
	 * Returns the x coordinate of the node
	 * 
	 * @return
	 */
	int getCoorX();

	/**
	 * Set the y coordinate of the node
	 * 
	 * @param coorY
	 */
	void setCoorY(int coorY);

	/**
	 * Returns the y coordinate of the node
	 * 
	 * @return
	 */
	int getCoorY();

	/**
	 * Returns the relation to the RefEntity
	 * 
	 * @return
	 */
	IComponent getRefEntity();

	/**
	 * Sets the relation to the RefEntity
	 * 
	 * @param refEntity
	 */
	void setRefEntity(IComponent refEntity);

	/**
	 * Set the businessKeys
	 * 
	 * @param businessKey
	 */
	void setBusinessKey(List<Serializable> businessKey);

	/**
	 * Returns the businessKeys
	 * 
	 * @return
	 */
	List<Serializable> getBusinessKey();

	/**
	 * Set the alias
	 * 
	 * @param alias
	 */
	void setAlias(String alias);

	/**
	 * Returns the alias
	 * 
	 */
	String getAlias();

	/**
	 * Set Vertical Flag
	 * 
	 * @param verticalFlag
	 */
	void setVerticalFlag(Boolean verticalFlag);

	/**
	 * Returns the Vertical Flag
	 * 
	 * @return
	 */
	Boolean getVerticalFlag();

	/**
	 * Returns the Annotation of the Node
	 * 
	 * @return
	 */
	String getAnnotation();

	/**
	 * Returns the Annotation height of the Node
	 * 
	 * @return
	 */
	int getAnnotationHeight();

	/**
	 * Returns the Annotation width of the Node
	 * 
	 * @return
	 */
	int getAnnotationWidth();

	/**
	 * Returns the Annotation x position of the node
	 * 
	 * @return
	 */
	int getAnnotationX();

	/**
	 * Returns the Annotation y position of the node
	 * 
	 * @return
	 */
	int getAnnotationY();

	/**
	 * Returns the Annotation visibility of the node
	 * 
	 * @return
	 */
	boolean isAnnotationVisible();

	// SETTER
	/**
	 * Set the annotation (text in an box)
	 * 
	 * @param annotation
	 */
	void setAnnotation(String annotation);

	/**
	 * Annotation size, position and visibility are stored apart from the node's own coordinates.
	 */
	void setAnnotationHeight(int annotationHeight);

	void setAnnotationVisible(boolean annotationVisible);

	void setAnnotationWidth(int annotationWidth);

	void setAnnotationX(int annotationX);

	void setAnnotationY(int annotationY);

	/**
	 * getNodeState returns whatever is passed here. The parameter calls that value the position
	 * lock.
	 */
	void setNodeState(boolean isPositionLocked);

	/**
	 * Unlike getVerticalFlag, this is a primitive boolean and cannot be null.
	 */
	boolean getNodeState();

}
