package com.zalmeto.eda.component.logicaldatamodel.business.interfaces;

import java.util.Collection;

/**
 * Components whose collections can be reduced before they are saved to metadata.
 */
public interface IOptimisableComponent<T> {
	/**
	 * Optimise component state to be able to save it to the metadata.
	 * @param modifiedCollections Collections that were changed.
	 */
	void optimise(Collection<T> modifiedCollections);

	/** @return True if none of the collections hold any item. */
	boolean isEmpty();
}
