package com.zalmeto.eda.component.entity.model.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;

import java.io.Serializable;

/**
 * The Interface IEntityModelNode.
 */
@ProviderType
public interface IEntityModelNode extends Serializable {

    /**
     * The default annotation width.
     */
    int DEFAULT_ANNOTATION_WIDTH = 100;

    /**
     * The default annotation height.
     */
    int DEFAULT_ANNOTATION_HEIGHT = 50;

    /**
     * Sets the uid for the node.
     *
     * @param uid
     *            the new uid
     */
    void setUid(String uid);

    /**
     * Gets the uid.
     *
     * @return the uid
     */
    String getUid();

    /**
     * Gets the name.
     *
     * @return the name
     */
    String getName();

    /**
     * Sets the coor x.
     *
     * @param x
     *            the new coor x
     */
    void setCoorX(int x);

    /**
     * Gets the coor x.
     *
     * @return the coor x
     */
    int getCoorX();

    /**
     * Sets the coor y.
     *
     * @param y
     *            the new coor y
     */
    void setCoorY(int y);

    /**
     * Gets the coor y.
     *
     * @return the coor y
     */
    int getCoorY();

    /**
     * Sets the ref entity.
     *
     * @param refEntity
     *            the new ref entity
     */
    void setRefEntity(IComponent refEntity);

    /**
     * Gets the ref entity.
     *
     * @return the ref entity
     */
    IComponent getRefEntity();

    /**
     * Sets the vertical flag - whether the node should be vertically formatted or horizontally.
     *
     * @param verticalFlag
     *            the new vertical flag
     */
    void setVerticalFlag(Boolean verticalFlag);

    /**
     * Gets the vertical flag.
     *
     * @return the vertical flag
     */
    Boolean getVerticalFlag();



    /**
     * Gets the annotation.
     *
     * @return the annotation
     */
    String getAnnotation();

    /**
     * Gets the annotation height.
     *
     * @return the annotation height
     */
    int getAnnotationHeight();

    /**
     * Gets the annotation width.
     *
     * @return the annotation width
     */
    int getAnnotationWidth();

    /**
     * Gets the annotation x.
     *
     * @return the annotation x
     */
    int getAnnotationX();

    /**
     * Gets the annotation y.
     *
     * @return the annotation y
     */
    int getAnnotationY();

    /**
     * Checks if is annotation visible.
     *
     * @return true, if is annotation visible
     */
    boolean isAnnotationVisible();

    /**
     * Sets the annotation.
     *
     * @param annotation
     *            the new annotation
     */
    void setAnnotation(String annotation);

    /**
     * Sets the annotation height.
     *
     * @param annotationHeight
     *            the new annotation height
     */
    void setAnnotationHeight(int annotationHeight);

    /**
     * Sets the annotation visible.
     *
     * @param annotationVisible
     *            the new annotation visible
     */
    void setAnnotationVisible(boolean annotationVisible);

    /**
     * Sets the annotation width.
     *
     * @param annotationWidth
     *            the new annotation width
     */
    void setAnnotationWidth(int annotationWidth);

    /**
     * Sets the annotation x.
     *
     * @param annotationX
     *            the new annotation x
     */
    void setAnnotationX(int annotationX);

    /**
     * Sets the annotation y.
     *
     * @param annotationY
     *            the new annotation y
     */
    void setAnnotationY(int annotationY);

    /**
     * Sets the node state.
     *
     * @param nodeState
     *            the new node state
     */
    void setNodeState(boolean nodeState);

    /**
     * Gets the node state.
     *
     * @return the node state
     */
    boolean getNodeState();

}
