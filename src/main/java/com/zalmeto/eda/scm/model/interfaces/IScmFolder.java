package com.zalmeto.eda.scm.model.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponentType;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds SCM folder information.<br>
 * A folder is a specific IScmItem which contains other IScmItem objects.<br>
 * Folder is responsible for handling tree organization of the repository (we often say "hierarchy").<br>
 * 
 *
 */
@ProviderType
public interface IScmFolder extends IScmItem, Comparable<IScmFolder>
{
	/**
	 * Key under which folders are registered as artifacts.
	 */
	public static final String ARTIFACT_KEY = "Folder";
	
	/**
	 * Set guid to folder.<br>
	 * This is the guid of the parent system or subfolder to which folder is associated (x) guids.
	 *
	 * @param guid
	 */
	public void setGuid(String guid);
	
	/**
	 * Returns the Scm Folder unique Identifier for this folder's parent.<br>
	 * May be null for Server root folder or domain root folders.<br>
	 * Never null for a folder.<br>
	 * 
	 * @return folderId if it is a folder, otherwise returns null
	 */
	public String getParentFolderId();

	/**
	 * Sets the parent folder of this folder
	 * 
	 * @param parentFolderId
	 */
	public void setParentFolderId(String parentFolderId);

	public String getIdOfRepository();

	public String getSystemId();
	
	public String getSystemGuid();
	
	/**
	 * Ids of the direct child folders only. Being a Set, a folder id appears at most once.
	 */
	public Set<String> getChildrenFolders();

	/**
	 * Replaces the whole set of child folder ids.
	 */
	public void setChildrenFolders(Set<String> childrenFolders);

	public void addChildFolder(String childFolderId);

	public void removeChildFolder(String childFolderId);

	/**
	 * Component types that may be stored in this folder.
	 */
	public List<IComponentType> getAllowedTypes();
	
	/**
	 * Object ids of the components held directly in this folder, kept apart from the child
	 * folders.
	 */
	public Set<String> getChildrenComponentObjectIds();

	public void setChildrenComponentObjectIds(Set<String> otherItems);

	public void addChildComponentObjectId(String childComponentObjectId);

	public void removeChildComponentObjectId(String childComponentObjectId);

	/**
	 * At most one credential per component type, since the map is keyed by type.
	 */
	public Map<IComponentType, LicenseCredential> getLicenseCredentials();

	public void addLicenseCredential(IComponentType componentType, LicenseCredential licenseCredential);

	public void removeLicenseCredential(IComponentType componentType);

	/**
	 * Gives the credential for a single component type from the same map as getLicenseCredentials.
	 */
	public LicenseCredential getLicenseCredential(IComponentType componentType);

	/**
	 * @return true if this folder is in the recycle bin (ancestor is recycle bin)
	 */
	public boolean isInRecycleBin();
}
