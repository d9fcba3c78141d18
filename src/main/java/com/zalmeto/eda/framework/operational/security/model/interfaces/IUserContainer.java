/*
 * Contract for a persistent object that owns a set of User entities, with calls to read the set,
 * add or remove one user, and clear it.
 */
package com.zalmeto.eda.framework.operational.security.model.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.model.persistence.IPersistentObject;
import com.zalmeto.eda.framework.security.model.internal.User;

import java.util.Set;

/**
 * Security model components interface used for container of users.
 */
@ProviderType
public interface IUserContainer extends IPersistentObject
{
	public Set<User> getUsers ();

	public boolean addUser ( User user );

	public boolean removeUser ( User user );

	public void clearUsers ();
}
