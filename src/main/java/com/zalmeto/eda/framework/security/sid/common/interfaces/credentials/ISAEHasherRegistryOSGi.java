/*
 * Extends the hasher registry contract with a paired bind and unbind call, each taking one hasher.
 */
package com.zalmeto.eda.framework.security.sid.common.interfaces.credentials;

import aQute.bnd.annotation.ProviderType;

@ProviderType
public interface ISAEHasherRegistryOSGi extends ISAEHasherRegistry{
	public void bindHasher(ISAEHasher hasher);

    public void unbindHasher(ISAEHasher hasher);
}
