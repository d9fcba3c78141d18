package com.zalmeto.eda.component.deploymentjob.interfaces.business;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.scm.model.interfaces.IEdaSession;

/**
 * This interface is used during deployment to set the session so the component can retrieve any additonal artefacts
 * needed for the deployment
 *
 */
@ProviderType
public interface IRepositoryConnectible {

    /**
     * Method to set active sccm connection for component to retrieve additional artefacts
     *
     * @param edaSession
     *            active sccm connection
     */
    void setEdaSession(IEdaSession edaSession);
}
