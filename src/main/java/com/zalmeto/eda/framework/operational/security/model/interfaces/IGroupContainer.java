/*
 * Contract for a persistent object that owns a set of Group entities, with calls to read the set,
 * add or remove one group, and empty it.
 */
package com.zalmeto.eda.framework.operational.security.model.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.model.persistence.IPersistentObject;
import com.zalmeto.eda.framework.security.model.internal.Group;

import java.util.Set;

/**
 * Security model components interface used for container of groups.
 */
@ProviderType
public interface IGroupContainer extends IPersistentObject
{
	public Set<Group> getGroups();

	public boolean addGroup( Group group );

	public boolean removeGroup( Group group );

	public void clearGroups();
}
