/*
 * Service contract that builds a view LDS entity tree, either from one entity model under a given
 * name or from an entity composition narrowed by a selection tree. repack returns nothing, so its
 * work applies to the passed entity.
 */
package com.zalmeto.eda.component.lds.business.interfaces.viewlds;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.entity.composition.interfaces.IEntityComposition;
import com.zalmeto.eda.component.entity.model.interfaces.IEntityModel;
import com.zalmeto.eda.framework.common.business.interfaces.registry.IComponentService;

/**				
 * The Generator interface for generating ViewLDS structures.
 */
@ProviderType
public interface IViewLDSGenerator extends IComponentService {

    public IViewLDSEntity generate(IEntityModel entityModel, String entityName);

    public IViewLDSEntity generate(IEntityComposition entityComposition, IEntityModelTreeNode selectionTree);

    public void repack(IViewLDSEntity viewLDSEntity);
}
