package com.zalmeto.eda.component.entity.composition.interfaces;

import aQute.bnd.annotation.ProviderType;

import java.io.Serializable;

/**
 * A free-standing text box with its own uid, kept in the composition's annotation map. Being
 * Serializable, every field an implementation adds must be serializable too.
 */
@ProviderType
public interface IEntityCompositionAnnotation extends Serializable {

	// GETTER

	/**
	 * Returns the x location of the annotation.
	 * 
	 * @return Location x of the annotation.
	 */
	int getLocationX();

	/**
	 * Returns the y location of the annotation.
	 * 
	 * @return Location y of the annotation.
	 */
	int getLocationY();

	/**
	 * Returns the width of the annotation.
	 * 
	 * @return Size width of the annotation.
	 */
	int getSizeWidth();

	/**
	 * Returns the height of the annotation.
	 * 
	 * @return Size height of the annotation.
	 */
	int getSizeHeight();

	/**
	 * Returns the text of the annotation.
	 * 
	 * @return Text of the annotation.
	 */
	String getText();

	/**
	 * Returns true if visible, false otherwise.
	 * 
	 * @return true if visible, false otherwise.
	 */
	boolean isVisible();

	// SETTER
	void setLocationX(int locationX);

	/**
	 * Position and size are plain ints, and no range is enforced at this level.
	 */
	void setLocationY(int locationY);

	void setSizeWidth(int sizeWidth);

	void setSizeHeight(int sizeHeight);

	void setText(String text);

	void setVisible(boolean visible);

	/**
	 * Returns the Unique Identifier of the Annotation
	 * 
	 * @return
	 */
	String getUid();

	/**
	 * sets the unique ID of the Annotation
	 * 
	 * @param uid
	 *            The uid to set.
	 */
	void setUid(String uid);

}
