package com.zalmeto.eda.scm.model.interfaces;

import com.zalmeto.eda.id.management.api.QualifierPath;
import com.zalmeto.eda.id.management.api.UUIDQualifier;

import java.io.Serializable;

/**
 * Used when we want to apply a rename in the target LDS of the impacted mappings<br>
 * 
 * <i>srcLdsObjectId</i> identify impacted LDS mapping in which we want to apply the renaming
 * <i>srcCharacPath</i> path of the characteristic in the LDS
 * targetCharNewName is the new name to apply on the characteristic
 *
 */
public final class CharacteristicRenaming implements Serializable
{
	/**
	 * Keep this value fixed, or instances serialized earlier will fail to deserialize with an
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 20160311141330L;
	
	/**
	 * All fields are final, so a renaming cannot change after construction.
	 */
	private final String srcLdsObjectId;
	private final QualifierPath<UUIDQualifier> srcCharacPath;
	private final String targetCharNewName;
	
	/**
	 * @param srcLdsObjectId
	 * @param srcCharacPath
	 * @param targetCharNewName
	 */
	public CharacteristicRenaming(String srcLdsObjectId, QualifierPath<UUIDQualifier> srcCharacPath,
			String targetCharNewName)
	{
		super();
		// Arguments are stored as given, with no null check, and the path is kept by reference
		// rather than copied.
		this.srcLdsObjectId = srcLdsObjectId;
		this.srcCharacPath = srcCharacPath;
		this.targetCharNewName = targetCharNewName;
	}
	
	public String getSrcLdsObjectId()
	{
		return this.srcLdsObjectId;
	}
	
	public QualifierPath<UUIDQualifier> getSrcCharacPath()
	{
		return this.srcCharacPath;
	}
	
	public String getTargetCharNewName()
	{
		return this.targetCharNewName;
	}
}
