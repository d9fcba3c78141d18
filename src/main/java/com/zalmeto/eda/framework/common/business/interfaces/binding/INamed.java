/*
 * Declares a read-write name, which IEntity and IComponent both build on.
 */
package com.zalmeto.eda.framework.common.business.interfaces.binding;

import aQute.bnd.annotation.ConsumerType;

@ConsumerType
public interface INamed {
	public String getName();

	public void setName(String name);
}
