package com.zalmeto.eda.component.deploymentjob.interfaces.business;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.deploymentjob.interfaces.artefact.IDeploymentDefinition;
import com.zalmeto.eda.framework.common.business.interfaces.registry.IComponentService;

import java.util.Map;

/**
 * The definition of a Strategy filter.
 */
@ProviderType
public interface IFilter extends IComponentService {

    /**
     * Apply filter depend of the behaviour of the filter.
     * 
     * @param context
     *            Map of parameters.
     * @param deploymentDef
     *            IDeploymentDefinition entity
     */
    void doFilter(Map<String, Object> context, IDeploymentDefinition deploymentDef);

}
