package com.zalmeto.eda.framework.common.business.interfaces.importexport;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.exceptions.EDABusinessException;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

/**
 * Read-only view of one import file, plus setters for the solution it targets.
 */
@ProviderType
public interface IImportData extends Serializable
{
	/**
	 * Resource bundle message key
	 */
	public static final String ILLEGAL_SET_TARGET_SOLUTION_CALL = "illegal.settarget.state.key";
	/**
	 * Resource bundle message key
	 */
	public static final String ILLEGAL_SET_TARGET_SOLUTION_VALUE = "illegal.settarget.value.key";
	/**
	 * Map of folder data from the import file, keyed by hierarchy path.
	 * 
	 * @return Map<String, IAnacondImportData>
	 * @throws EDABusinessException
	 */
	public abstract Map<String, IAnacondImportData> getFolderData() throws EDABusinessException;
	
	/**
	 * Set of artifact data from the import file.
	 * 
	 * @return Set<IAnacondImportData>
	 * @throws EDABusinessException
	 */
	public abstract Set<IAnacondImportData> getArtifactData() throws EDABusinessException;
	
	/**
	 * @return label of the import
	 */
	public abstract String getImportLabel();
	
	/**
	 * Free-text comments attached to the import, alongside its label.
	 */
	public abstract String getImportComments();
	
	public abstract String getTgtDomUuid();
	
	public abstract String getTgtSolUuid();
	
	/**
	 * Returns the target solution guid associated with this import data.
	 * 
	 * @return String guid value associated with the target solution in which this import data will be
	 * placed
	 */
	public abstract String getTgtSolGuid();
	
	/**
	 * UUID value of the folder into which the import data should be placed during import.
	 * 
	 * Either the repository, a domain, a solution or a folder
	 * 
	 * @return target folder for the import data.
	 */
	public abstract String getTgtFolderUuid();
	
	/**
	 * Target artifact name for the import data post-import
	 * 
	 * @return new name of the artifact during import
	 */
	public abstract String getTgtNewArtifactName();
	
	/**
	 * Returns the type of import to be performed
	 *
	 * @return the import type
	 */
	public abstract Enum<ImportParameters> getImportType();
	
	/**
	 * Set the uuid of the solution into which this import data is to be imported
	 * 
	 * @param targetUuid
	 */
	public abstract void setTgtSolUuid(String targetUuid);
	
	/**
	 * Set the guid of the solution into which this import data is to be imported
	 * 
	 * @param targetGuid
	 */
	public abstract void setTgtSolGuid(String targetGuid);
	
	/**
	 * Returns the root path of the import data.
	 * 
	 * @return String root-path for the current import data
	 */
	public abstract String getRootPath();
	
}
