package com.zalmeto.eda.component.entity.model.interfaces;

import aQute.bnd.annotation.ProviderType;

import java.io.Serializable;

/**
 * The annotation view object. The interface specifies all the attributes that a viewer should have.
 */
@ProviderType
public interface IEntityModelAnnotation extends Serializable {

    /**
     * Gets the x coordinate of the annotation.
     *
     * @return the location x
     */
    int getLocationX();

    /**
     * Gets the y coordinate of the annotation.
     *
     * @return the location y
     */
    int getLocationY();

    /**
     * Gets the width of the annotation.
     *
     * @return the size width
     */
    int getSizeWidth();

    /**
     * Gets the height of the annotation.
     *
     * @return the size height
     */
    int getSizeHeight();

    /**
     * Gets the text in the annotation.
     *
     * @return the text
     */
    String getText();

    /**
     * Checks if is the real annotation or just an treated like an annotation in this model.
     *
     * @return true, if is visible
     */
    boolean isVisible();

    /**
     * Sets the location x of the annotation.
     *
     * @param locationX
     *            the new location x
     */
    void setLocationX(int locationX);

    /**
     * Sets the location y of the annotation.
     *
     * @param locationY
     *            the new location y
     */
    void setLocationY(int locationY);

    /**
     * Sets the size width.
     *
     * @param sizeWidth
     *            the new size width
     */
    void setSizeWidth(int sizeWidth);

    /**
     * Sets the size height.
     *
     * @param sizeHeight
     *            the new size height
     */
    void setSizeHeight(int sizeHeight);

    /**
     * Sets the text in the annotation text area.
     *
     * @param text
     *            the new text
     */
    void setText(String text);

    /**
     * Sets the visible.
     *
     * @param visible
     *            the new visible
     */
    void setVisible(boolean visible);

    /**
     * Gets the uid.
     *
     * @return the uid
     */
    String getUid();

    /**
     * Sets the uid.
     *
     * @param uid
     *            the new uid
     */
    void setUid(String uid);
}
