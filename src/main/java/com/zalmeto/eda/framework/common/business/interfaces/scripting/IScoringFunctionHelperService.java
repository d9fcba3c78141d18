package com.zalmeto.eda.framework.common.business.interfaces.scripting;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponentType;
import com.zalmeto.eda.framework.common.service.interfaces.IFrameworkService;

import java.util.List;
import java.util.Map;

/**
 * Defines the service for handling parameter mappings for scorecards and calculators, and whether or not an IComponentType is a function
 */
@ProviderType
public interface IScoringFunctionHelperService extends IFrameworkService {
    /**
     * @param iComponentType the IComponentType to validate
     * @return true if associated component type is a function, else false
     */
    boolean isScoringFunction(IComponentType iComponentType);

    /**
     * @param iComponentType the IComponentType to validate
     * @return true if associated component type is a function, else false
     */
    boolean isTransformationFunction(IComponentType iComponentType);

    /**
     * @param scoreComponent the function component
     * @return a list of parameter names that are required for the function component provided
     */
    List<String> getParameterNames(IComponent scoreComponent);

    /**
     * @param scoreComponent the function component
     * @return a list of parameter IDs that are required for the function component provided
     */
    List<String> getParameterIds(IComponent scoreComponent);

    /**
     * @param scoreComponent the function component
     * @return a map of parameter names to parameter Ids
     */
    Map<String, String> getParameterMap(IComponent scoreComponent);

    /**
     * @param parameterizedComponent the function component
     * @param mappings               a map of attribute Ids to value Ids; the attribute Ids must be the keys of all (and only) learn parameters in the scorecard's settings
     * @return true if the mappings are valid, else false
     */
    boolean isParameterMappingsValid(IComponent parameterizedComponent, Object mappings);

    /**
     * @param parameterId            the id of the parameter attribute
     * @param contextualHelpResource the component the parameter belongs to
     * @param content                the object that is to be validated
     * @return null if the parameter mapping used as content is valid, otherwise an error message.
     */
    String getParameterValidationError(String parameterId, IComponent contextualHelpResource, Object content);
}
