package com.zalmeto.eda.scm.model.interfaces;

import aQute.bnd.annotation.ProviderType;

import java.io.Serializable;

/**
 * IScmLabelAssigner is used by AssignLabel Bulk action for inclusion of Children
 * 
 * 
 */
@ProviderType
public interface IScmLabelAssigner extends Serializable
{
	String getComponentObjectId();
	
	void setComponentObjectId(String componentObjectId);

	String getVersion();
	
	void setVersion(String version);

	/**
	 * When true, assigning the label also covers the dependencies of the component, not only the
	 * component itself.
	 */
	boolean isDependenciesIncluded();
	
	void setDependenciesIncluded(boolean dependenciesIncluded);
}
