/*
 * Declares one boolean query telling whether a deployable input is optional.
 */
package com.zalmeto.eda.component.deploymentjob.interfaces.artefact;

import aQute.bnd.annotation.ConsumerType;

@ConsumerType
public interface IDeployableInputDescriptor {
    public boolean isDeployableInputOptional();
}
