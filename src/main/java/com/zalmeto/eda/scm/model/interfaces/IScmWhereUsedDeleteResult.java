/*
 * Gathers where-used findings for a delete: dependent metadata and default labels, each keyed by
 * object id, plus ids of components used in other UA, with one boolean check per category.
 */
package com.zalmeto.eda.scm.model.interfaces;

import aQute.bnd.annotation.ProviderType;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

@ProviderType
public interface IScmWhereUsedDeleteResult extends Serializable
{
	public Map<String, List<IScmMetaData>> getDependenciesByObjectId();
	
	public Map<String, List<ILabel>> getDefaultLabelsByObjectId();
	
	@Deprecated
	public Map<String, List<ILabel>> getProtectedLabelsByObjectId();

	public List<String> getComponentsUsedInOtherUA();
	
	boolean hasDependencies();

	boolean hasDefaultLabels();

	@Deprecated
	boolean hasProtectedLabels();

	boolean hasComponentsUsedInOtherUA();

	/**
	 * 
	 * @return true if dependencies or labels found in DEPLOYMENT_AREA
	 */
	boolean hasDeploymentObjects();
}
