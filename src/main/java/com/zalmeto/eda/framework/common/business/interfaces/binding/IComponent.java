/*
 * Declares a named entity that also reports its component type, with property-name keys for both.
 */
package com.zalmeto.eda.framework.common.business.interfaces.binding;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponentType;

@ProviderType
public interface IComponent<T extends IComponent> extends IEntity<T> {

	public IComponentType getComponentType();

	@Override
	public String getName();

	@Override
	public void setName(String name);

	/**
	 * Hides the inherited IEntity.PROPERTY, so the ID key must be reached through IEntity.PROPERTY
	 * directly.
	 */
	public interface PROPERTY {
		public static final String NAME = "name";
		public static final String COMPONENT_TYPE = "componentType";
	}
}
