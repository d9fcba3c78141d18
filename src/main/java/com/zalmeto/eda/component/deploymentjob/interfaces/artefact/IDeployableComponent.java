package com.zalmeto.eda.component.deploymentjob.interfaces.artefact;

import aQute.bnd.annotation.ConsumerType;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;

import java.io.Serializable;

/**
 * A component that can be deployed by a deployment job.
 */
@ConsumerType
public interface IDeployableComponent extends Serializable, IComponent {
	
    /**
     * Whether deploying this component needs a signature.
     */
    public boolean isSignatureRequired();

    /**
     * Whether a definition deploying this component must carry an IDeployableInput.
     */
    public boolean isDeployableInputRequired();
}
