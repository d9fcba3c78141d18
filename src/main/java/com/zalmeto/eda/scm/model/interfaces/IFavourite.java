package com.zalmeto.eda.scm.model.interfaces;

import aQute.bnd.annotation.ProviderType;

import java.io.Serializable;
import java.util.Date;

/**
 * Favourites are Comparable so a list of them can be sorted; the ordering is defined by the
 * implementation.
 */
@ProviderType
public interface IFavourite extends Serializable, Comparable<IFavourite>
{
	/**
	 * Returns the object ID represented by this favourite object.
	 * 
	 * @return the object ID represented by this favourite object
	 */
	public String getObjectID();
	
	/**
	 * @return the creation date of this favourite object;
	 */
	public Date getCreationDate();
}
