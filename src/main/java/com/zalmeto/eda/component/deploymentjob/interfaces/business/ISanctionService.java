package com.zalmeto.eda.component.deploymentjob.interfaces.business;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.deploymentjob.interfaces.artefact.IDeploymentDefinition;
import com.zalmeto.eda.component.deploymentjob.interfaces.artefact.IDeploymentJob;
import com.zalmeto.eda.framework.common.business.interfaces.registry.IComponentService;

import java.util.Map;

/**
 * The definition of a Strategy Sanction Filter.
 */
@ProviderType
public interface ISanctionService extends IComponentService {

    /**
     * Strategy Sanction Filter.
     * 
     * @param deploymentDef
     *            current deployment definition
     * @param deploymentJob
     *            current deployment job
     * @param context
     *            Map of additional parameters
     */
    void sanction(IDeploymentDefinition deploymentDef, IDeploymentJob deploymentJob, Map<String, Object> context);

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
