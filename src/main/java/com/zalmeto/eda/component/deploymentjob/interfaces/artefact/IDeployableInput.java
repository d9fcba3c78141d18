package com.zalmeto.eda.component.deploymentjob.interfaces.artefact;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;

import java.io.Serializable;

/**
 * Marker interface for the inputs of a deployable component.
 */
@ProviderType
public interface IDeployableInput extends Serializable, IComponent {

}
