package com.zalmeto.eda.scm.model.interfaces;

import aQute.bnd.annotation.ProviderType;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

/**
 * Publication links of one system in a repository, indexed so links can be found from either the
 * source folder or the target folder.
 */
@ProviderType
public interface IScmRuleSet extends Serializable
{
	public String getIdOfRepository();
	
	public String getSystemId();

	public void addLinkForSourceFolder(IScmPublicationLink link);
	
	public void removeLinkForSourceFolder(IScmPublicationLink link);
	
	/**
	 * Finds links by the folder they point to. getLinksForSourceFolder finds them by the folder
	 * they start from.
	 */
	public List<IScmPublicationLink> getLinksForTargetedFolder(String folderId);
	public List<IScmPublicationLink> getLinksForSourceFolder(String folderId);
	
	public boolean isEmpty();
	
	/**
	 * Gives another rule set for the same content, which a caller can change without touching this
	 * one.
	 */
	public IScmRuleSet copy();
	
	public boolean checkInternalValidity();
	
	public Set<String> getSourceFoldersUuids();
	
	public Set<String> getTargettedFoldersUuids();

	/**
	 * Same as getLinksForSourceFolder, but keeps only links whose rule type equals filterType.
	 */
	public List<IScmPublicationLink> getTypedLinksForSourceFolder(String folderId, ScmRuleType filterType);
	
	public List<IScmPublicationLink> getTypedLinksForTargetFolder(String folderId, ScmRuleType filterType);

	/**
	 * Target folders reachable from folderId through links of the given rule type.
	 */
	public List<String> getTargetsForRuleType(String folderId, ScmRuleType ruleType);

	/**
	 * Determine if the source folder could be published to the target folder (if any link exists between both of them
	 * which corresponding to a publish rule)
	 * 
	 * @param sourceFolderName
	 * @param targetFolderName
	 * @param ruleType
	 * @return true if the source folder can be published to the target folder
	 */
	public boolean publishTo(String sourceFolderName, String targetFolderName, ScmRuleType ruleType);
}
