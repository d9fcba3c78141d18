package com.zalmeto.eda.component.lds.business.interfaces.viewlds;

import com.zalmeto.eda.component.entity.composition.interfaces.IEntityComposition;

/**				
 * The updater interface for syncing up the view LDS.
 */
public interface IViewLDSUpdater {
	
	/**
	 * Updates the structure of the given view LDS entity.
	 */
	void updateViewLdsStructure(IViewLDSEntity viewLDSEntity, IEntityModelTreeNode original, IEntityComposition entityComposition);

}
