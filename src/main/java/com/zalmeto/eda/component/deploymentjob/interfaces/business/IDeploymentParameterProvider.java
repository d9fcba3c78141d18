package com.zalmeto.eda.component.deploymentjob.interfaces.business;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.registry.IComponentService;

import java.util.Set;

/**
 * 
 * Interface defining a component service that provides deployment parameters.
 */
@ProviderType
public interface IDeploymentParameterProvider extends IComponentService {

    /**
     * Get the associated component guid.
     * 
     * @return a set of components guid.
     */
    Set<String> getAssociatedComponents();

}
