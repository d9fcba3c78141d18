package com.zalmeto.eda.scm.model.interfaces;

import aQute.bnd.annotation.ProviderType;

import java.io.Serializable;
import java.util.List;

/**
 * Favourites of a solution, as a list and as a lookup by object id.
 */
@ProviderType
public interface ISolutionFavourites extends Serializable
{
	/**
	 * Returns a List containing of all the favourites in the solution.
	 * 
	 * @return a List containing of all the favourites in the solution
	 */
	public List<IFavourite> getFavouritesList();

	/**
	 * Returns true if the objectID is a favorite.
	 * 
	 * @param objectID
	 *            to test
	 * @return true if the objectID is a favorite.
	 */
	public boolean isFavourite(String objectID);
}
