package com.zalmeto.eda.scm.model.interfaces;

import aQute.bnd.annotation.ProviderType;

import java.io.Serializable;
import java.util.Set;

/**
 * Each node holds one metadata item as its leaf plus a set of child branches, so a whole hierarchy
 * can be sent as one serializable value.
 */
@ProviderType
public interface IScmMetaDataTree extends Serializable
{
	/**
	 * Add a child to context scm meta data tree and return this field
	 * 
	 * @param child
	 */
	public IScmMetaDataTree addChildInfo(IScmMetaData child);
	
	/**
	 * return a collection of child branches related to the context
	 */
	public Set<IScmMetaDataTree> getChildBranches();
	
	/**
	 * add a child branch to context branch
	 * 
	 * @param child
	 */
	public void addChildBranch(IScmMetaDataTree child);
	
	/**
	 * return the context meta data
	 */
	public IScmMetaData getLeafInfo();
}
