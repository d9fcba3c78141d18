package com.zalmeto.eda.component.deploymentjob.interfaces.business;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.deploymentjob.interfaces.artefact.IDeploymentDefinition;
import com.zalmeto.eda.component.deploymentjob.interfaces.artefact.IDeploymentJob;
import com.zalmeto.eda.framework.common.business.interfaces.registry.IComponentService;

import java.util.Map;

/**
 * The definition of a Reject filter.
 */
@ProviderType
public interface IRejectService extends IComponentService {

    /**
     * Reject filter.
     * 
     * @param deploymentDef
     *            current deployment definition
     * @param deploymentJob
     *            current deployment job
     * @param context
     *            Map of additional parameters
     */
    void reject(IDeploymentDefinition deploymentDef, IDeploymentJob deploymentJob, Map<String, Object> context);

}
