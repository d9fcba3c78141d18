package com.zalmeto.eda.framework.common.business.interfaces.validation;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.ILightMetaData;
import com.zalmeto.eda.framework.common.service.interfaces.IFrameworkService;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * The IMultipleComponentValidationService interface provides means to perform
 * validation for a given folder and all contained components and inter
 * dependencies between those components
 *
 */
public interface IMultipleComponentValidationService extends IFrameworkService {

    /**
     * Possible validation results
     *
     */
    enum RESULT {
        /**
         * NO_SERVICE is separate from INVALID: it means no validation service exists for the
         * component, not that validation found errors.
         */
        VALID, NO_SERVICE, INVALID
    }

    /**
     * Validates a whole collection of components calling clients callback for
     * invoking registered validation services for each component
     *
     * @param components the components to validate
     * @param clientcallback external callback for actual validation
     * @param analysisRun this will be set for a validation analysis run for public interface
     * @return the validation outcome
     */
    boolean validate(final Collection<IComponent> components, IMultipleComponentValidationCallback clientcallback, Long analysisRun);

    /**
     * Utility method for finding all references between a list of components
     *
     * @param components the component to examine
     * @param clientcallback the external client callback
     * @return all dependencies or subcomponents i.e. if a component dependes on
     *         another component which depends on another component (...), this
     *         method will return that 'transitive' chain of dependencies;
     *         embedded components are referenced as well.
     */
    Collection<IComponent> getAllComponents(Collection<? extends IComponent> components, IMultipleComponentValidationCallback clientcallback);

    /**
     * Callback to be implemented by clients of the IMultipleComponentValidationService
     *
     */
    interface IMultipleComponentValidationCallback {

        /**
         * Key in the ValidationContext meta map. Its value must be a Map<IComponent,
         * Collection<IComponent>> from each component to its direct dependencies, because
         * DependencyHelper reads it with an unchecked cast and any other value type fails there
         * with a ClassCastException. DependencyHelper expands these direct links into the
         * transitive set and uses them to trace embedded components up to their root.
         */
        String METAKEY_DEPENDENCIES = "DEPENDENCIES";

        /**
         * This method decides whether a given component should be included in
         * the validation
         *
         * @param component the component to examine
         * @return true if the component should be included in the validation
         */
        boolean accept(IComponent component);

        /**
         * Indicates the start of the validation
         *
         * @return true if we should continue
         */
        boolean start();

        /**
         * Indicates that a component is about to be validated
         *
         * @param component the component which is about to be validated
         * @return true if we should continue
         */
        boolean preValidateComponent(IComponent component);

        /**
         * Indicates that the component has been validated
         *
         * @param component the component which has been validated
         * @param componentResults the errors found in the component
         * @param isValid isValid result
         * @return true if we should continue
         */
        boolean postValidateComponent(IComponent component, List<IComponentValidationResult> componentResults, boolean isValid);

        /**
         * Should validation be quietly exited?
         * 
         * @return true if validation has been cancelled
         */
        boolean isCancelled();

        /**
         * This method will be called for each component to initiate the actual
         * validation process, to be done by implementors
         *
         * implementors may also pass a map to return result metadata
         *
         * @param component the component to validate
         * @param errors the list of validation errors - to be filled by implementors
         * @param result the validation context
         * @return VALID if the component was validated, NO_SERVICE if there is no validation service for the given component, INVALID if the validation failed
         */ 
        RESULT validateComponent(IComponent component, List<IValidationError> errors, ValidationContext result);

        /**
         * Indicates that the current validation run has finished
         *
         * @param invalid true if this was an invalid run
         * @param results the results of the validation
         * @param cancelled indicates if this run has been cancelled
         */
        void done(boolean invalid, List<IComponentValidationResult> results, boolean cancelled);

        /**
         * Reports the path for the component
         *
         * @param component the component to inspect
         * @return the path of the given component
         */
        String getComponentPath(IComponent component);

        String getRevision(IComponent c);

        boolean isUserArea(IComponent c);

        Collection<ILightMetaData> getRecycledDependencies(String id);

        IComponent prepareValidationComponent(IComponent c);

        /**
         * Returns direct dependencies only. getAllComponents is the method that follows the
         * transitive chain.
         */
        Collection<IComponent> getDirectDependencies(IComponent c);

        Map<String, Object> getMeta();
    }
}
