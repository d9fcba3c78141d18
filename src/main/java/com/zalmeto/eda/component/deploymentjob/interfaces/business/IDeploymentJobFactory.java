package com.zalmeto.eda.component.deploymentjob.interfaces.business;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.deploymentjob.interfaces.artefact.IDeploymentDefinition;
import com.zalmeto.eda.component.deploymentjob.interfaces.artefact.IDeploymentJob;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponentFactory;

/**
 * Creates empty deployment jobs and definitions. A definition is attached to a job with
 * addDeploymentDefinition.
 */
@ProviderType
public interface IDeploymentJobFactory extends IComponentFactory {

    public IDeploymentJob makeDeploymentJob();

    public IDeploymentDefinition makeDeploymentDefinition();
}
