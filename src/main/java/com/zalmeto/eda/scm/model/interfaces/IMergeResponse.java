package com.zalmeto.eda.scm.model.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.validation.IValidationError;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

/**
 * Contains data about the result of merge process.
 *
 */
@ProviderType
public interface IMergeResponse extends Serializable
{

	/**
	 * Retrieve the metadatas modified and merged. This collection can be empty if no modifications.
	 *
	 * @return modified metadatas collection
	 */
	public Collection<IScmMetaData> getModifiedMetaDatas();

	/**
	 * Add a modified metadata
	 *
	 * @param metaData
	 */
	public void addModifiedMetaData(IScmMetaData metaData);

	/**
	 * Add a log to the wrapper
	 * 
	 * @param log
	 */
	public void addLog(IValidationError log);

	/**
	 * Add all logs to the wrapper
	 * 
	 * @param logs
	 */
	public void addLogs(Collection<IValidationError> logs);

	/**
	 * Retrieve all logs
	 * 
	 * @return logs
	 */
	public Collection<IValidationError> getLogs();

	/**
	 * Retrieve all logs with the specific severity
	 * 
	 * @param severity
	 *            code
	 * @return logs
	 */
	public Collection<IValidationError> getLogs(int severity);

	/**
	 * Retrieve all logs with the specific severity for the given artefact
	 * 
	 * @param artefactId
	 * @param severity
	 * @return logs
	 */
	public Collection<IValidationError> getLogs(String artefactId, int severity);

	/**
	 * 
	 * @return Whether the object contains error
	 */
	public boolean containError();
	
	/**
	 * Gets characteristic renaming that need to be since the previous one occurs in mapping considered. <br>
	 * This occurs when previous entity has been change and target of the mapping is in a new version.
	 */
	public List<CharacteristicRenaming> getCharacRenaming();
}
