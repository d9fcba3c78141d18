/*
 * Base contract extended by folders, domains, labels and systems: UUID and GUID identifiers, a
 * settable name and UUID, creation and update authors with dates, and security path ids.
 */
package com.zalmeto.eda.scm.model.interfaces;

import aQute.bnd.annotation.ProviderType;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * scm technical information
 *
 */
@ProviderType
public interface IScmItem extends Serializable
{
	public String getUuid();
	
	public void setUuid(String uuid);
	
	public String getGuid();
	
	public String getName();
	
	public void setName(String name);
	
	public String getAuthor();
	
	public Date getCreationDate();
	
	public String getUpdateAuthor();
	
	public Date getUpdateDate();
	
	public List<String> getSecurityPathIds();
}
