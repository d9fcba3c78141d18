/*
 * Holds the outcome of validating one component: validity flag, error list, path, revision,
 * user-area flag and the component itself, from which name, type and object ID are read on each
 * call rather than stored.
 */
package com.zalmeto.eda.framework.common.business.interfaces.validation;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponentType;

import java.util.List;

@ProviderType
public class ComponentValidationResult implements IComponentValidationResult {

    private final boolean valid;
    private final List<IValidationError> results;
    private final String path;
    private final IComponent component;
    /**
     * Not final, yet nothing in this class changes revision or isUserArea after construction.
     */
    private String revision;
    private boolean isUserArea;

    /**
     * The error list is kept by reference, so later changes the caller makes to it show through
     * getResults.
     */
    public ComponentValidationResult(final boolean valid, final List<IValidationError> results, final String path,
                                     final String revision, final boolean isUserArea, final IComponent component) {
        this.path = path;
        this.valid = valid;
        this.results = results;
        this.isUserArea = isUserArea;
        this.revision = revision;
        this.component = component;
    }

    @Override
    public boolean isValid() {
        return valid;
    }

    @Override
    public List<IValidationError> getResults() {
        return results;
    }

    @Override
    public String getPath() {
        return path;
    }

    /**
     * Name, type and object ID all go through getComponent, so a result built with a null
     * component throws NullPointerException on these calls.
     */
    @Override
    public String getName() {
        return getComponent().getName();
    }

    @Override
    public IComponentType getComponentType() {
        return getComponent().getComponentType();
    }

    @Override
    public String getObjectId() {
        return getComponent().getObjectID();
    }

    @Override
    public IComponent getComponent() {
        return component;
    }

    @Override
    public String getRevision() {
        return revision;
    }

    @Override
    public boolean isUserArea() {
        return isUserArea;
    }
}
