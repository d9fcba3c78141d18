package com.zalmeto.eda.framework.common.business.interfaces.binding;

import aQute.bnd.annotation.ProviderType;

/**
 * This interfaces any HEntity annotated beans that are used for the framework
 * 
 */
@ProviderType
public interface IEntity<T extends IEntity> extends IBean<T>, INamed {

	public String getId();

	public void setId(String id);

	/**
	 * IComponent declares its own PROPERTY, which hides this one there and has no ID.
	 */
	public interface PROPERTY {
		public static final String ID = "id";

	}
}
