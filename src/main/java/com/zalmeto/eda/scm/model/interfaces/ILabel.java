package com.zalmeto.eda.scm.model.interfaces;

import aQute.bnd.annotation.ProviderType;

/**
 * 
 * A label is user defined label that can be assigned to IScmMetaData items.
 *
 */
@ProviderType
public interface ILabel extends IScmItem, Comparable<ILabel>
{
	/** Replaced with label creator username in the label edition notes */
	public static final String VAR_USERNAME = "${username}";
	
	/** Replaced with Timestamp in a Labelization edition notes and edition control notes (ignored in freezing) */
	public static final String VAR_TIMESTAMP = "${timestamp}";

	/**
	 * Free text description of the label, separate from the edition notes, which may hold the
	 * VAR_USERNAME and VAR_TIMESTAMP placeholders.
	 */
	public String getDescription();

	/**
	 * Set description of this label
	 * 
	 * @param description
	 */
	public void setDescription(String description);

	/**
	 * Get edition notes of this label
	 * 
	 * @return the edition notes
	 */
	public String getEditionNotes();

	/**
	 * Set edition notes of this label
	 * 
	 * @param editionNotes
	 */
	public void setEditionNotes(String editionNotes);

	/**
	 * Get edition control notes of this label
	 * 
	 * @return the edition control notes
	 */
	public String getEditionControlNotes();

	/**
	 * Set edition control notes of this label
	 * 
	 * @param editionControlNotes
	 */
	public void setEditionControlNotes(String editionControlNotes);

	/**
	 * Return the number of components where this label is applied
	 * 
	 * @return number of components
	 */
	public int getNumberOfComponents();

	/**
	 * Return the number of components where this label is applied in recycle bin
	 * 
	 * @return number of components
	 */
	public int getNumberOfComponentsInRecycleBin();

	/**
	 * Set the number of components in Recycle Bin
	 * 
	 * @param numberOfComponents
	 *            number of Components
	 */
	public void setNumberOfComponentsInRecycleBin(int numberOfComponents);

	/**
	 * Set the archived - unarchived state of a label
	 * 
	 * @param isArchived
	 */
	public void setArchived(boolean isArchived);

	/**
	 * Get label freezing
	 * 
	 * @return <i>true</i> if frozen and <i>false</i> otherwise
	 */
	public boolean isFrozen();

	/**
	 * Get Label archiving status
	 * 
	 * @return <i>true</i> if archived and <i>false</i> otherwise
	 */
	public boolean isArchived();

	/**
	 * Get the id of the system the label is associated with
	 * 
	 * @return the system id
	 */
	public String getSystemId();

	/**
	 * Associate a system with a label
	 * 
	 * @param systemId
	 */
	public void setSystemId(String systemId);

	/**
	 * @return current status of the label
	 */
	public StatusType getStatus();

	/**
	 * @return error status
	 */
	public ErrorStatus getErrorStatus();

	/**
	 * Set the severity status
	 * 
	 * @param errorStatus
	 */
	public void setErrorStatus(ErrorStatus errorStatus);

	/**
	 * 
	 * @return Is the status type an error (i.e sanrtion)
	 */
	public boolean isStatusError();

	/**
	 * 
	 * @return Is the status type an warning (i.e pending, recycle bin, nam mapping not rename, etc.)
	 */
	public boolean isStatusWarning();

	/**
	 * Severity reported by getErrorStatus. Declaration order sets the ordinal and compareTo, so
	 * NONE sorts before WARNING and WARNING before ERROR. Reordering the constants changes that.
	 */
	public enum ErrorStatus
	{
		/**
		 * NONE means no problem to report, distinct from a null status.
		 */
		NONE, WARNING, ERROR;
	}

	/**
	 * Lifecycle state returned by getStatus. It follows whether change requests are associated
	 * with the version and whether their edition was sanctioned or rejected.
	 */
	public enum StatusType
	{
		/** Version has no associated change requests */
		DEFAULT,
		
		/** Version is associated with change requests */
		EDITION,
		
		/** Edition of a change request is sanctioned */
		EDITION_SANCTION,
		
		/** Edition of a change request is rejected */
		EDITION_REJECTED;
	}
}
