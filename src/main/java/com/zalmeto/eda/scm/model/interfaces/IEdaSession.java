package com.zalmeto.eda.scm.model.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.security.sid.common.interfaces.principal.IEdaPrincipal;
import com.zalmeto.eda.framework.servers.management.business.model.interfaces.IServer;
import com.zalmeto.eda.framework.servers.management.business.model.interfaces.ServerType;

import java.io.Serializable;
import java.util.EnumSet;

/**
 * Identifies who is connected to which repository. It extends Serializable, so every field an
 * implementation keeps must be serializable too.
 */
@ProviderType
public interface IEdaSession extends Serializable
{

	/**
	 * Get the user name.
	 * 
	 * @return the user name.
	 */
	public abstract String getUserName();

	/**
	 * Get the repository GUID.
	 * 
	 * @return the repository GUID.
	 */
	public abstract String getRepositoryGuid();

	/**
	 * Get the unique session fingerprint.
	 * 
	 * @return the session fingerprint hash key.
	 */
	public abstract String getFingerPrint();

	/**
	 * @return the principal.
	 */
	public abstract IEdaPrincipal getPrincipal();

	/**
	 * @return repositoryName
	 */
	public abstract String getRepositoryName();

	/**
	 * @return repository type
	 */
	public abstract ServerType getRepositoryType();

	/**
	 * Returns the set of features made available on the specified repository.
	 * 
	 * @return the set of available features for the repository.
	 */
	public abstract EnumSet<RepositoryFeature> getSupportedFeatures();
	
	/**
	 * The connected server is the only state this interface lets callers change after creation.
	 */
	public IServer getConnectedServer();
	
	/**
	 * Replaces the connected server for this session.
	 */
	public void setConnectedServer(IServer server);

}
