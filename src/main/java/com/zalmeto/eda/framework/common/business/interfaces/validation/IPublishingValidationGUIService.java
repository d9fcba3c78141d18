package com.zalmeto.eda.framework.common.business.interfaces.validation;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;
import com.zalmeto.eda.framework.common.service.interfaces.IFrameworkService;

import java.util.List;

/**
 * Both overloads fill the errors list supplied by the caller, so that list must be mutable. The
 * overload with an array validates against exactly the dependencies given instead of resolving
 * them itself.
 */
@ProviderType
public interface IPublishingValidationGUIService extends IFrameworkService {

    /*
     * This method validates the given component and all of its dependents.
     * The errors is the list of errors found during the validation
     * returns true is components are valid
     */
    boolean validate(final IComponent component, final List<IValidationError> errors);

    /*
     * This method validates the given component expecting that the all necessary dependencies were provided in the
     * dependencies array
     * The errors is the list of errors found during the validation
     * returns true is component are valid
     */
    boolean validate(final IComponent component, final IComponent[] dependencies, final List<IValidationError> errors);
}
