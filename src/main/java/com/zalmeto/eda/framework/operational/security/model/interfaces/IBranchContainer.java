/*
 * Contract for a persistent object holding branches: callers add and remove Branch objects but
 * read back BranchAssociation records, which carry group links and flags.
 */
package com.zalmeto.eda.framework.operational.security.model.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.model.persistence.IPersistentObject;
import com.zalmeto.eda.framework.security.model.internal.Branch;
import com.zalmeto.eda.framework.security.model.internal.BranchAssociation;

import java.util.Set;

/**
 * Security model components interface used for container of branches.
 */
@ProviderType
public interface IBranchContainer extends IPersistentObject
{
	public void clearBranches();

	public boolean addBranch ( Branch branch );

	public boolean removeBranch ( Branch branch );

	/**
	 * Returns association records rather than branches, unlike the add and remove methods above.
	 */
	public Set<BranchAssociation> getBranches ();
}
