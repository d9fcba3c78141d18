package com.zalmeto.eda.scm.model.interfaces;

import aQute.bnd.annotation.ProviderType;

import java.io.Serializable;

/**
 * Object defining the CRUD capabilities of the logged user on a metadata<br>
 * 
 * listLicense : I can list the metaData. (always allowed)
 * readLicense : I can retrieve the content. (always allowed)
 * createLicense : I can create new instance of this metaData
 * updateLicense : I can edit the content of this metaData
 * deleteLicense : I can send this metaData to the recycle bin
 * 
 *
 */
@ProviderType
public final class LicenseCredential implements Serializable
{
	/**
	 * Keep fixed so previously serialized credentials still deserialize.
	 */
	private static final long serialVersionUID = 123698563L;

	/**
	 * Every new instance starts with create, update and delete at this value, and list and read
	 * always return it.
	 */
	private static final int DEFAULT_VALUE = 20;

	/**
	 * Only the create, update and delete licenses are stored. List and read are not fields.
	 */
	private int createLicense;
	private int updateLicense;
	private int deleteLicense;

	/**
	 * Creates a credential with all licenses set to DEFAULT_VALUE.
	 */
	public LicenseCredential()
	{
		// Calling public setters from a constructor is only safe because the class is final, so no
		// subclass can override them.
		setCreateLicense(DEFAULT_VALUE);
		setUpdateLicense(DEFAULT_VALUE);
		setDeleteLicense(DEFAULT_VALUE);
	}

	/**
	 * Warning, the listLicense and readLicense are ignored; both always return DEFAULT_VALUE. <br>
	 * 
	 * @param listLicense : deprecated
	 * @param createLicense
	 * @param readLicense : deprecated
	 * @param updateLicense
	 * @param deleteLicense
	 */
	@Deprecated
	public LicenseCredential(int listLicense, int createLicense, int readLicense, int updateLicense, int deleteLicense)
	{
		// The list and read arguments are dropped. Only the other three are kept.
		this(createLicense, updateLicense, deleteLicense);
	}

	/**
	 * @param createLicense
	 * @param updateLicense
	 * @param deleteLicense
	 */
	public LicenseCredential(int createLicense, int updateLicense, int deleteLicense)
	{
		setCreateLicense(createLicense);
		setUpdateLicense(updateLicense);
		setDeleteLicense(deleteLicense);
	}

	/**
	 * Copy constructor, in replacement of clone method <br>
	 * 
	 * @param other
	 *            (allow null value)
	 */
	public LicenseCredential(LicenseCredential other)
	{
		// Start from the defaults, so a null argument gives create, update and delete all equal to
		// DEFAULT_VALUE.
		this();

		// A null argument is accepted and leaves the defaults in place.
		if (other != null)
		{
			setCreateLicense(other.getCreateLicense());
			setUpdateLicense(other.getUpdateLicense());
			setDeleteLicense(other.getDeleteLicense());
		}
	}

	/**
	 * @return DEFAULT_VALUE
	 * @see #getListLicense()
	 */
	public int getReadLicense()
	{
		// Constant, not stored, so a credential cannot carry a different read value.
		return DEFAULT_VALUE;
	}

	/**
	 * @return the update license value
	 */
	public int getUpdateLicense()
	{
		return updateLicense;
	}

	/**
	 * Set the update license value
	 * 
	 * @param license
	 */
	public void setUpdateLicense(int license)
	{
		this.updateLicense = license;
	}

	/**
	 * @return the create license value
	 */
	public int getCreateLicense()
	{
		return createLicense;
	}

	/**
	 * Set the create license value
	 * 
	 * @param license
	 */
	public void setCreateLicense(int license)
	{
		this.createLicense = license;
	}

	/**
	 * @return the delete license value
	 */
	public int getDeleteLicense()
	{
		return deleteLicense;
	}

	/**
	 * Set the delete license value
	 * 
	 * @param license
	 */
	public void setDeleteLicense(int license)
	{
		this.deleteLicense = license;
	}

	/**
	 * @return DEFAULT_VALUE
	 */
	public int getListLicense()
	{
		// Constant, like getReadLicense, whatever value was passed to the deprecated constructor.
		return DEFAULT_VALUE;
	}
}
