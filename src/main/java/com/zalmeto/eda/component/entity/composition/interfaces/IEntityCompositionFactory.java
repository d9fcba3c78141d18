/*
 * Declares the factory that creates an entity composition graph and the nodes, edges and
 * annotations placed in it; makeComponent narrows the inherited return type to the composition
 * interface.
 */
package com.zalmeto.eda.component.entity.composition.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponentFactory;

@ProviderType
public interface IEntityCompositionFactory extends IComponentFactory {

	public IEntityComposition makeEntityComposition();

	@Override
	public IEntityComposition makeComponent();

	public IEntityCompositionNode makeNode(IComponent iLogicalEntity);

	public IEntityCompositionEdge makeEdge();

	public IEntityCompositionAnnotation makeAnnotation();

}
