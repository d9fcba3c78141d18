package com.zalmeto.eda.framework.security.sid.common.interfaces.credentials;

import aQute.bnd.annotation.ProviderType;

/**
 * Registry of hashers for non-OSGi environments
 */
@ProviderType
public interface ISAEHasherRegistryNB extends ISAEHasherRegistry {

}
