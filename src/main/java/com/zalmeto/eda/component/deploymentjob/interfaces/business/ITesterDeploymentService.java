package com.zalmeto.eda.component.deploymentjob.interfaces.business;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;
import com.zalmeto.eda.framework.common.service.interfaces.IFrameworkService;
import com.zalmeto.eda.scm.model.interfaces.IEdaSession;

import java.io.File;

/**
 * Interface definition of DeploymentService for Tester.
 */
@ProviderType
public interface ITesterDeploymentService extends IFrameworkService {

    /**
     * Test routine that imitates the deployment service for saving of adhoc deployment job of instance to its folder.
     * 
     * @param edaSession
     *            the initial session to the repository
     * @param componentName
     *            the component name of the instance
     * @param dummy
     *            component dummy
     * @param deploymentFolder
     *            the output deployment folder to save adhoc deployment job
     */
    void deploy(IEdaSession edaSession, String componentName, IComponent dummy, File deploymentFolder);

}
