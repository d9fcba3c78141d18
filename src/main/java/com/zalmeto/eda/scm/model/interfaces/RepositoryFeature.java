package com.zalmeto.eda.scm.model.interfaces;

import aQute.bnd.annotation.ProviderType;

import java.io.Serializable;

/**
 * Enum to represent capabilities of the repository.
 * 
 *
 */
@ProviderType
public enum RepositoryFeature implements Serializable
{
	/** Use to indicate that locking is supported on a given repository. */
	LOCKING,

	/**
	 * Use to indicate that publishing is supported on a given repository.
	 * 
	 */
	PUBLISHING,

	/**
	 * Use to indicate that a user-area is supported on a given repository.<br>
	 * User-Area allows a user to make changes to elements of a shared-area without those changes being visible in
	 * the shared-area until a more formal "publish" has occurred.
	 * 
	 */
	USERAREA,

	/**
	 * Use to indicate that the repository provides capability for receiving event notifications.
	 * 
	 */
	EVENTING,

	/**
	 * Use to indicate that the repository provides capability for deploying objects.
	 * 
	 */
	DEPLOYMENT,

	/**
	 * Use to indicate that the repository supports import/export.
	 */
	IMPORTEXPORT,

	/**
	 * Use to indicate that versions are maintained in the repository.
	 */
	VERSIONNING,

	/**
	 * Use to indicate that the repository support label management
	 */
	LABELMANAGEMENT,

	/**
	 * Use to indicate that the repository support component searching
	 * 
	 */
	SEARCHSUPPORT,

	/**
	 * Use to indicate that favorite component is supported by this repository
	 * 
	 */
	FAVORITE,

	/**
	 * Use to indicate that the repository support user area while user change shared area component
	 */
	DELETEINSHAREDAREA,
	/**
	 * Use to indicate that the repository support obsolete of component
	 */
	MARKASOBSOLETE,

	/**
	 * Use to indicate that the repository supports hidden for component
	 * 
	 */
	HIDE,

	/**
	 * Use to indicate that the repository support the signature of system
	 * 
	 */
	SIGNATURE,

	/**
	 * Use to indicate that the repository support the Protect content feature
	 * 
	 */
	PROTECTEDCONTENT
}
