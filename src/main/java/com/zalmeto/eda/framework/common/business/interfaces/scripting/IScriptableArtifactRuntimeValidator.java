package com.zalmeto.eda.framework.common.business.interfaces.scripting;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.validation.IValidationError;
import com.zalmeto.eda.framework.common.service.interfaces.IFrameworkService;

import java.util.List;

/**
 * An artifact being passed to this method signifies that the artifact is about to be run or published. What should the
 * service do to validate that the artifact can indeed be run?
 */
@ProviderType
public interface IScriptableArtifactRuntimeValidator extends IFrameworkService {

    /**
     *
     * @param artifact
     *            the target resource
     * @param errorList
     *            a list to accumulate any errors in
     * @return true if validation is successful, false otherwise
     */
    boolean validate(Object artifact, List<IValidationError> errorList);

}
