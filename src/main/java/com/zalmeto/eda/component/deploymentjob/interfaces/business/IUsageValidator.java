package com.zalmeto.eda.component.deploymentjob.interfaces.business;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.deploymentjob.interfaces.artefact.IDeploymentDefinition;
import com.zalmeto.eda.component.deploymentjob.interfaces.artefact.IDeploymentJob;
import com.zalmeto.eda.scm.model.interfaces.IEdaSession;

import java.io.File;
import java.util.Map;

/**
 * The interface for Framework usage validator for deployable components. This interface declares methods that will be
 * used to perform the validation of usage for the following scenarios:
 * <ul>
 * <li>ghost properties (unparsed serialised terms) against engine plugins and CDH</li>
 * <li>reset usage component against the engine used in a CI</li>
 * </ul>
 */
@ProviderType
public interface IUsageValidator {

    /**
     * Validate the provided usage against the KB in the repository.
     * 
     * @param baser
     *            The component's binary serialised file reference.
     * @param context
     *            Map of the context.
     * @param session
     *            The current SCM session.
     * @param deployJob
     *            The deployment job entity.
     * @param deployDef
     *            the deployment definition entity.
     * @return true if the usages are valid.
     */
    boolean validateUsage(File baser, Map<String, Object> context, IEdaSession session, IDeploymentJob deployJob,
            IDeploymentDefinition deployDef);

}
