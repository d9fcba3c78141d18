/*
 * Serializable result carrying two lists side by side: SCM folders and SCM metadata items.
 */
package com.zalmeto.eda.scm.model.interfaces;

import aQute.bnd.annotation.ProviderType;

import java.io.Serializable;
import java.util.List;

/**
 * Typical example is a GetSystems
 *
 */
@ProviderType
public interface IScmResult extends Serializable
{
	public List<IScmFolder> getFolders();
	
	public List<IScmMetaData> getMetaDatas();
}
