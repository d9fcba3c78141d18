package com.zalmeto.eda.framework.common.business.interfaces.validation;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;
import com.zalmeto.eda.framework.common.service.interfaces.IFrameworkService;

import java.util.Collection;
import java.util.List;

/**
 * Overloads that take an IValidationCallback or IMultipleValidationCallback report through that
 * callback when validation finishes. Overloads that return a boolean or ValidationResults give the
 * outcome directly; the single-component overload with a recursive flag and no callback runs in
 * blocking mode behind a progress monitor that only allows cancelling. The validateSilently
 * variants send no GUI errors and either fill the supplied results list, call the callback, or
 * return the results, and each carries an analysisRun value for analysis runs. The recursive flag
 * decides whether dependent components are validated too, and isUIComponent marks components that
 * are UI components with a tree children property. Callers choosing an overload should check
 * whether it blocks, since the callback forms and the returning forms of the multi-component
 * validation differ only in how the results are delivered.
 */
@ProviderType
public interface IValidationGUIService extends IFrameworkService {

    /*
     * This method validates the given component and all of its dependends.
     * The callback is being called by the managed service when the validation is finished
     */
    void validate(final IComponent selectedComponent, final IValidationCallback callback);

    /**
     * This method validates the given component.
     * @param component component to validate
     * @return true if the validation was successful
     */
    boolean validate(final IComponent component);

    /**
     * This method validates the given component.
     * @param component component to validate
     * @param recursive true if you want to perform recursive validation for all the components
     * @param clientcallback callback to be notified when the validation is finished
     */
    void validate(final IComponent component, boolean recursive, IValidationCallback clientcallback);

    /**
     * This method validates the given component. The validation shows errors, all the messages are sent to common output window and the warnings are not
     * being logged.
     * @param component component to validate
     * @param recursive true if you want to perform recursive validation for all the components
     * @param clientcallback callback to be notified when the validation is finished
     * @param isUIComponent this flag indicates whether component is UIComponent object
     */
    void validate(final IComponent component, boolean recursive, IValidationCallback clientcallback, boolean isUIComponent);

    /**
     * This method validates the given component. All the messages are sent to common output window.
     * @param component component to validate
     * @param recursive true if you want to perform recursive validation for all the components
     * @param clientcallback callback to be notified when the validation is finished
     * @param isUIComponent this flag indicates whether component is UIComponent object
     * @param cancelCallback callback to be notified when the validation of a multiple components has been aborted from the cancel button
     */
    void validate(final IComponent component, boolean recursive, IValidationCallback clientcallback, boolean isUIComponent,
                                       ICancelValidationCallback cancelCallback);

    /**
     * Validates multiple components and shows the results.
     * @param componentList a list of components to validate
     * @param progressRoot the root component for the progress indicator, if defined
     * @param showOnlyInvalid flag indicating whether only invalid components should be displayed in the results
     * @param showErrors flag indicating whether dialog with errors should be displayed after validation run
     * @param callback a callback to notify that validation is finished
     */
    void validate(final Collection<? extends IComponent> componentList, final IComponent progressRoot, boolean showOnlyInvalid,
                                       final IMultipleValidationCallback callback, boolean showErrors);

    /**
     * This method validates the given component. The validation will show no GUI errors, all messages are sent to either output window or error view.
     * Validation runs in blocking mode, i.e. it shows up a progress monitor that only allows to cancel the operation.
     * @param component component to validate
     * @param recursive true if you want to perform recursive validation for all the components
     * @return true if the validation was successful
     */
    boolean validate(final IComponent component, boolean recursive);

    /**
     * Validates multiple components and shows the results blocking the view until everything has finished and shows the progress. Results are returned
     * instead of being shown in views
     * @param componentList a list of components to validate
     * @param progressRoot the root component for the progress indicator, if defined
     * @param isUIComponent 'true' if the given components are UI components with tree children property
     * @return a map which indicates if the multiple validation was successful
     */
    IMultipleValidationCallback.ValidationResults validate(final Collection<? extends IComponent> componentList, final IComponent progressRoot,
                                                           boolean isUIComponent);

    /**
     * Validate components silently.
     * 
     * @param component component or folder to validate
     * @param recursive true if you want to perform recursive validation
     * @param analysisRun this will be set for a validation analysis run
     * @param results the list to be filled with the validation results
     * @return true if the validation was successful
     */
    boolean validateSilently(final IComponent component, boolean recursive, Long analysisRun, List<IComponentValidationResult> results);

    /**
     * Validates multiple components and shows the results silently
     * @param components a list of components to validate
     * @param recursive true if you want to perform recursive validation
     * @param analysisRun this will be set for a validation analysis run
     * @param callback validation callback with the map containing validation results
     */
    void validateSilently(final Collection<? extends IComponent> components, boolean recursive, Long analysisRun,
                          IMultipleValidationCallback callback);

    /**
     * Validates multiple components and shows the results silently
     * @param components the components to validate
     * @param recursive flag indicating if recursive validation should be performed
     * @param analysisRun this will be set for a validation analysis run
     * @return a map indicating if the validation of the multiple components was successful
     */
    IMultipleValidationCallback.ValidationResults validateSilently(final Collection<? extends IComponent> components, boolean recursive,
                                                                   Long analysisRun);

    /**
     * The parameter is a plain Object, so the accepted argument types are not checked at compile
     * time.
     */
    void validateFolderOrSolution(Object folderOrSolution);

    void closeOutputWindow(String folderPath);
}
