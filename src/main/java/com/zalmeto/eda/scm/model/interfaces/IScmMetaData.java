package com.zalmeto.eda.scm.model.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.ILightMetaData;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

@ProviderType
public interface IScmMetaData extends ILightMetaData, Serializable
{

	/**
	 * Revision in the shared area. getLocalRevision differs from it when the metadata has a user
	 * area copy.
	 */
	public String getRevision();

	/**
	 * If shared area : Will return the same value as "getrevision"<br>
	 * If the metadata dot not exists in user area, will also return the same thing<br>
	 * If the metadata is in the userArea and not in the shared area, will return the localRevision <br>
	 * If the metadata is in the userArea and in the shared area, will return the localRevision <br>
	 * If the metadata is in the userArea but in conflict mode, will return the localRevision <br>
	 * I.E : The revision is usually inconsistent between user area and shared version, user area got locale revision, if not locale revision is necessary, then will get the same
	 * revision maybe it a better idea to rename localRevision
	 * 
	 * @return the revision of the shared area or equals to localRevision if metadata is only in user area
	 */
	public String getLocalRevision();

	public String getRepositoryGuid();

	public String getSystemSharedAreaUuid();
	
	public String getSystemGuid();

	public String getDomainSharedAreaUuid();
	
	public String getParentGuid();
	
	public String getParentUuid();

	/**
	 * Both is and get forms of the obsolete flag are declared, so bean and boolean style accessors
	 * can both read it.
	 */
	public boolean isObsolete();
	
	public boolean getObsolete();

	public boolean isHidden();

	/**
	 * Name of the user holding the lock on this metadata.
	 */
	public String getLockedBy();

	public String getUserIdHash();

	/**
	 * @return true if metadata has local changes in the user area
	 */
	public boolean isLocallyModified();
	
	/**
	 * @return true if metadata has local changes in the user area
	 */
	public boolean getLocallyModified();

	/**
	 * used by GetMetaDataWithComment
	 */
	public String getComment();

	public String getAuthor();

	public String getUpdateAuthor();

	public Date getCreationDate();

	public Date getUpdateDate();

	/**
	 * For metadata in conflict, getLocalRevision returns the local revision.
	 */
	public boolean isInConflict();

	/**
	 * Label values attached to this metadata. Being a Set, each one appears at most once.
	 */
	public Set<String> getLabels();
	
	/**
	 * responsible of broken component status computation
	 */
	public boolean getBroken();
	
	/**
	 * responsible of got invalid component status computation
	 */
	public boolean getInvalidated();
	
	/**
	 * Whether the content is protected. See RepositoryFeature.PROTECTEDCONTENT.
	 */
	public boolean isProtected();
	
	/**
	 * Revision of the template this component is based on. isTemplateBasedOnLocalRevision tells
	 * whether it comes from the local or the shared history.
	 */
	public String getTemplateBaseVersion();

	/**
	 * True when the component content matches its template base version.
	 */
	public boolean isEqualsToTemplate();
	
	/**
	 * Is the component template better based on a version from the local history
	 * or on version from the shared history
	 * 
	 * @return true if the template is based on Local, false if it is based on Shared
	 */
	public boolean isTemplateBasedOnLocalRevision();
}
