package com.zalmeto.eda.component.deploymentjob.interfaces.business;

import aQute.bnd.annotation.ConsumerType;

import com.zalmeto.eda.component.deploymentjob.interfaces.artefact.IDeploymentDefinition;
import com.zalmeto.eda.component.deploymentjob.interfaces.artefact.IDeploymentJob;
import com.zalmeto.eda.framework.common.business.interfaces.registry.IComponentService;

import java.util.Map;

/**
 * Interface definition of DeploymentService.
 */
@ConsumerType
public interface IDeploymentService extends IComponentService {

    /**
     * Deploy in the environment.
     * 
     * @param deploymentDef
     *            the deployment definition
     * @param deploymentJob
     *            the deployment job used
     * @param context
     *            Map of additional parameters.
     */
    void deploy(IDeploymentDefinition deploymentDef, IDeploymentJob deploymentJob, Map<String, Object> context);

    /**
     * Utility method that only fetches the name of files relevant for this Deployment Step and does not invoke
     * deployment.
     * 
     * @param deploymentDef
     *            deployment defiinition containing data about deployment job and deployment target
     * @return array with list of names of deployment files relevant to this deployment service
     */
    String[] getOutputFileNames(IDeploymentDefinition deploymentDef);

}
