package com.zalmeto.eda.framework.common.business.interfaces.validation.helper;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.validation.IValidationError;
import com.zalmeto.eda.framework.common.business.interfaces.validation.ListValidationError;
import com.zalmeto.eda.framework.common.business.interfaces.validation.Severity;
import com.zalmeto.eda.framework.errorhandling.interfaces.dto.ComponentAbbrev;
import com.zalmeto.eda.framework.errorhandling.interfaces.dto.ErrorCode;

import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Component: API | Class: TableValidatorHelper <br>
 * <br>
 * : Errors added to ListValidationError collection <br>
 * : Severity: ERROR;WARNING <br>
 * : Context: propertyName. Validation Logic needs to reside within the implementation of the : <br>
 * Environment/Component specific table model example.. Data Field Editor should be
 * table/index/model/field <br>
 *
 **/
@ProviderType
public final class TableValidatorHelper {

    /**
     * Suffix appended to a package name to build the resource bundle base name
     */
    private static final String BUNDLE_FILE_EXTENSION = ".Bundle";

    /**
     * Utility Class. Private Constructor forces a static invocation
     */
    private TableValidatorHelper() {
    }

    /**
     * This method creates a Validation error for the specified model table entry
     *
     * @param severity   Severity of the error
     * @param tableIndex Table Index
     * @param category   Validation Error Category
     * @param component  the Error Source
     * @param errorCode  the error code
     * @param errors     list of errors to which added error is to be added
     * @param parameters Parameters for internationalization of error message
     */
    public static void add(final Severity severity, final int tableIndex, final String category,
            final ComponentAbbrev component, final String errorCode,
            final List<IValidationError> errors,
            final String... parameters) {
        // The error is always typed as a BUSINESS error from the EDITOR environment; only the
        // component and code vary by caller.
        ErrorCode errorCodeObj = new ErrorCode(ErrorCode.ExceptionType.BUSINESS,
                ErrorCode.EnvironmentType.EDITOR,
                component, errorCode);
        // The list must be non-null and modifiable. Errors are appended in call order and never
        // de-duplicated, so the same error added twice appears twice. With no parameters, an empty
        // array is passed on.
        errors.add(new ListValidationError(severity, errorCodeObj, tableIndex, category, parameters));
    }

    /**
     * This method adds a WARNING Validation error message
     *
     * @param tableIndex Table Index
     * @param category   Validation Error Category
     * @param component  The Error Source
     * @param errorCode  the error code
     * @param errors     list of errors to which added warning is to be added
     * @param parameters Parameters for internationalization of error message
     */
    public static void addWarning(final int tableIndex, final String category,
            final ComponentAbbrev component,
            final String errorCode, final List<IValidationError> errors,
            final String... parameters) {
        // Shortcut that fixes the severity to WARNING; all other arguments pass through unchanged.
        add(Severity.WARNING, tableIndex, category, component, errorCode, errors, parameters);
    }

    /**
     * This method adds an ERROR Validation error message
     *
     * @param tableIndex Table Index
     * @param category   Validation Error Category
     * @param component  The Error Source
     * @param errorCode  the error code
     * @param errors     list of errors to which added Error is to be added
     * @param parameters Parameters for internationalization of error message
     */
    public static void addError(final int tableIndex, final String category,
            final ComponentAbbrev component,
            final String errorCode, final List<IValidationError> errors,
            final String... parameters) {
        // Shortcut that fixes the severity to ERROR; all other arguments pass through unchanged.
        add(Severity.ERROR, tableIndex, category, component, errorCode, errors, parameters);
    }

    /**
     * Utility Method for extracting a bundle string
     *
     * @param clazz Class requesting resource. Needed to find the bundle
     * @param key   the key in the bundle
     * @return the resource string
     */
    public static String getResource(final Class<?> clazz, final String key) {
        // The bundle is looked up next to the requesting class: a class in package a.b reads base
        // name "a.b.Bundle".
        String baseName = clazz.getPackage().getName() + TableValidatorHelper.BUNDLE_FILE_EXTENSION;
        // The class's own loader is used so the bundle is found where that class is visible, not
        // where this helper lives. A missing bundle or key throws MissingResourceException.
        ResourceBundle resource = ResourceBundle.getBundle(baseName, Locale.getDefault(), clazz.getClassLoader());
        return resource.getString(key);
    }

}
