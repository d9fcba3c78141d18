/*
 * Service contract for components that carry an edition number: read or set the number, find or
 * create a deployment bundle for a component, and save a component together with its bundle.
 * Saving reports its outcome through the nested return code.
 */
package com.zalmeto.eda.component.deploymentjob.interfaces.artefact;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;
import com.zalmeto.eda.framework.common.business.interfaces.registry.IComponentService;

@ProviderType
public interface IEditionNumSupportedComp extends IComponentService {
	public int getEditionNum(IComponent component);
	public void setEditionNum(IComponent component, int editionNum);
	public IComponent getDeploymentBundle(IComponent component);
	/**
	 * Two outcomes are defined, success or failure in the SCM.
	 */
	public static enum SAVE_COMP_RETURN_CODE {
		SAVE_SUCCESSFULLY,
		SCM_FAILURE
	}
	public SAVE_COMP_RETURN_CODE saveComponent(IComponent componentForSaving, IComponent deploymentBundleComp);
	public IComponent createBundle(IComponent comp, int editionNum);
}
