/*
 * Read-only view of one component's validation outcome, used as the per-component details of
 * multi-component runs and as the entries filled in by silent validation.
 */
package com.zalmeto.eda.framework.common.business.interfaces.validation;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponentType;

import java.util.List;

@ProviderType
public interface IComponentValidationResult {

    String getName();

    String getPath();

    List<IValidationError> getResults();

    boolean isValid();

    IComponentType getComponentType();

    String getObjectId();

    IComponent getComponent();

    String getRevision();

    boolean isUserArea();
}
