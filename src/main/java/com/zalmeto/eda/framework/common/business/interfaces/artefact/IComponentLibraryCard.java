package com.zalmeto.eda.framework.common.business.interfaces.artefact;

import aQute.bnd.annotation.ProviderType;

import java.io.Serializable;

/**
 * The <code>IComponentLibraryCard</code> interface represents an 'exposed' view of a component. It describes the minimum
 * set of information required to uniquley identify a component within the register.
 *
 */
@ProviderType
public interface IComponentLibraryCard extends Serializable {

	/**
	 * set the name of the component
	 *
	 * @param name
	 *          the name of the component
	 */
	public void setName(String name);

	/**
	 * get the name of the component
	 *
	 * @return the name of the component
	 */
	public String getName();

	/**
	 * Set the component type of this component.
	 *
	 * @param componentType
	 */
	public void setComponentType(IComponentType componentType);

	/**
	 * Get the component type of this component.
	 *
	 * @return the component type of this component.
	 */
	public IComponentType getComponentType();

	/**
	 * Sets ID. Used for backward compatibility with no slash naming.
	 *
	 * @param id
	 */
	public void setID(String id);

	/**
	 * Gets ID. Used for backward compatibility with no slash naming.
	 *
	 * @return ID
	 */
	public String getID();

	/**
	 * The ID of the repository provider that is responsible for this component
	 *
	 * @return the id of the repository
	 */
	public String getRepositoryID();

	/**
	 * @param repoID
	 *          the IRepostoryService ID which was resposible for storing this component
	 */
	public void setRepositoryID(String repoID);

	/**
	 * @return the unique ID of this component within the repository
	 */
	public String getUniqueID();

	/**
	 * @param uniqueID
	 *          hold the GUID of the object if it is embedded
	 */
	public void setUniqueID(String uniqueID);

	/**
	 * The unique identifier for the component. Composite of repository ID and unique object ID. E.g.
	 * "SP/127386979879"
	 *
	 * @return the object ID
	 */
	public String getObjectID();

	/**
	 * Object id of type unique per deployment.
	 *
	 * @param objectID
	 */
	public void setObjectID(String objectID);

	/**
	 * Sets the revision identifier of the component.
	 *
	 * @param version
	 */
	public void setRevision(String version);

	/**
	 * Gets the revision identifier of the component.
	 *
	 * @return the revision identifier
	 */
	public String getRevision();

	/**
	 * Flag used to state it this component is embedded
	 *
	 * @return true if this component is embedded
	 */
	public boolean isEmbedded();

	/**
	 * Flag used to state it this component is embedded
	 *
	 * @param flag
	 */
	public void setEmbedded(boolean flag);

	/**
	 * Set the parent object ID of this component.
	 *
	 * @param objectId
	 */
	public void setParentObjectID(String objectId);

	/**
	 * Gets the parent object ID of this component
	 *
	 * @return parent object ID of this component
	 */
	public String getParentObjectID();
}
