/*
 * Contract for a persistent object that owns a set of SecurityProfile entities, read as a whole,
 * changed one profile at a time through boolean-returning add and remove calls, or emptied.
 */
package com.zalmeto.eda.framework.operational.security.model.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.model.persistence.IPersistentObject;
import com.zalmeto.eda.framework.security.model.internal.SecurityProfile;

import java.util.Set;

/**
 * Security model components interface used for container of security profiles.
 */
@ProviderType
public interface ISecurityProfileContainer extends IPersistentObject
{
	public Set<SecurityProfile> getSecurityProfiles();

	public boolean addSecurityProfile( SecurityProfile securityProfile );

	public boolean removeSecurityProfile( SecurityProfile securityProfile );

	public void clearSecurityProfiles();
}
