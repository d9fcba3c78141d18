/*
 * Declares a read-write string id, the same method pair IEntity declares.
 */
package com.zalmeto.eda.framework.common.business.interfaces.binding;

import aQute.bnd.annotation.ProviderType;

/**
 * Component has id.
 *
 */
@ProviderType
public interface IIdentified {

	public String getId();

	public void setId(String id);
}
