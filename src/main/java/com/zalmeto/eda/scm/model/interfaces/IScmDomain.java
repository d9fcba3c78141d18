package com.zalmeto.eda.scm.model.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.security.model.interfaces.IOrganisationUnit;

import java.util.List;
import java.util.Set;

@ProviderType
public interface IScmDomain extends IScmItem, Comparable<IScmDomain>
{
	/**
	 * Id of the repository that owns this domain.
	 */
	public String getRepositoryId();

	/**
	 * Keep the name spelled as it is: changing it breaks every implementation and caller.
	 */
	public boolean isUSerDomain();

	/**
	 * Ids of the systems in this domain. Being a Set, each id appears at most once.
	 */
	public Set<String> getSystems();
	
	/**
	 * Get the unit name
	 * 
	 * @return The unit name
	 */
	public String getUnitName();

	/**
	 * Get organization units
	 * 
	 * @return Organization units
	 */
	public List<IOrganisationUnit> getUnits();
}
