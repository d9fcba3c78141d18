package com.zalmeto.eda.framework.common.business.interfaces.artefact;

import aQute.bnd.annotation.ProviderType;

import java.io.Serializable;
import java.util.List;

/**
 * Interface that solution light meta data must implement. This is also used for content.
 *
 */
@ProviderType
public interface ILightMetaData extends Serializable {
	/**
	 * @return Unique identifier for the populated Project light metadata is representing
	 */
	public String getComponentKey();

	/**
	 * @return the component's hierarchy array representation
	 */
	public String[] getComponentTypeHierarchy();

	/**
	 * @return the object id
	 */
	public String getObjectID();

	/**
	 * @return the UUID of the object
	 */
	public String getUuid();

	/**
	 * @return the name of the object
	 */
	public String getName();

	/**
	 * @return whether the object was saved and is present in local (or shared) persistent storage
	 */
	public boolean isNew();

	/**
	 * @return true if the 'master list item to/originates from the local repository'
	 */
	public boolean isLocal();

	/**
	 * @return true if the 'master list item to/originates from the shared repository'
	 */
	public boolean isShared();

	/**
	 * @return true if the project is in recycle bin
	 */
	public boolean isInRecycleBin();

	/**
	 * @return the {@link IComponentType} of the project.
	 */
	public IComponentType getComponentType();

	/**
	 * Get the security path ids to display the lightmetat data based on the security
	 *
	 * @return the security path ids
	 */
	public List<String> getSecurityPathIds();

	/**
	 * Set the security path ids to display the lightmeat data element based on security
	 *
	 * @param securityPathIds
	 *          list
	 */
	public void setSecurityPathIds(List<String> securityPathIds);

	/**
	 * Return if the recycled is being used in the light meta data.
	 *
	 * @return true if the recycled is used, false otherwise.
	 */
	public boolean isUsingRecycled();
}
