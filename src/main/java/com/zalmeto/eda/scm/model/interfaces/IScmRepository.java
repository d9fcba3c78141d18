package com.zalmeto.eda.scm.model.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.servers.management.business.model.interfaces.IServer;
import com.zalmeto.eda.framework.servers.management.business.model.interfaces.ServerType;

import java.io.Serializable;
import java.net.URI;
import java.util.SortedMap;

/**
 * Describes a repository: its identity, its address and the domains it holds.
 */
@ProviderType
public interface IScmRepository extends Serializable
{
	/**
	 * 
	 * @return user name of the user accessible workspace (for binding calls)
	 */
	public String getWorkspace();
	
	/**
	 * 
	 * @return human readable name for users
	 */
	public String getDisplayName();
	
	/**
	 * Get the repository URI
	 * 
	 * @return The repository URI
	 */
	public URI getUri();
	
	/**
	 * Domains are returned in a SortedMap, so iterating follows the order of their String keys,
	 * not the order they were added.
	 */
	public SortedMap<String, IScmDomain> getDomains();

	/**
	 * Get the reposity GUID (used internally for assiation, refer to {@link IScmSystem#getIdOfRepository()})
	 * 
	 * @return The repository GUID
	 */
	public String getGuid();

	/**
	 * Set the repository GUID
	 * 
	 * @param guid
	 *            The repository GUID
	 */
	public void setGuid(String guid);

	/**
	 * Get the repository server type
	 * 
	 * @return The repository server type
	 */
	public ServerType getServerType();

	/**
	 * Server instance this repository is bound to, together with the type reported by
	 * getServerType.
	 */
	public IServer getAssociatedServer();
}
