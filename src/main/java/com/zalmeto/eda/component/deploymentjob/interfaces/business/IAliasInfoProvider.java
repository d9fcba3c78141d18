/*
 * Deprecated service contract deriving short and long alias strings, either from a component
 * library card or from a component. Each pair of overloads serves one source type.
 */
package com.zalmeto.eda.component.deploymentjob.interfaces.business;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponentLibraryCard;
import com.zalmeto.eda.framework.common.business.interfaces.registry.IComponentService;

@Deprecated
public interface IAliasInfoProvider extends IComponentService {
	public String getShortAlias(IComponentLibraryCard fileNameInfo);

	public String getLongAlias(IComponentLibraryCard fileNameInfo);

	public String getShortAlias(IComponent deploymentBundleComp);
	
	public String getLongAlias(IComponent deploybleComp);
	
	
}
