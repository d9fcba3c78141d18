/*
 * Service contract that maintains a target view LDS entity against either an entity model or an
 * entity composition and returns a view entity; the overloads differ only in which source they
 * read.
 */
package com.zalmeto.eda.component.lds.business.interfaces.viewlds;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.entity.composition.interfaces.IEntityComposition;
import com.zalmeto.eda.component.entity.model.interfaces.IEntityModel;
import com.zalmeto.eda.framework.common.business.interfaces.registry.IComponentService;

/**				
 * The Maintainer interface for maintaining ViewLDS structures.
 */
@ProviderType
public interface IViewLDSMaintainer extends IComponentService {

    public IViewLDSEntity maintain(IEntityModel entityModel, IViewLDSEntity targetModel);

    public IViewLDSEntity maintain(IEntityComposition entityComposition, IViewLDSEntity targetModel);
}
