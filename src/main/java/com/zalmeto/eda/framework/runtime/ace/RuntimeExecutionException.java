package com.zalmeto.eda.framework.runtime.ace;

import com.zalmeto.eda.framework.runtime.decisionprocessflow.ExecutionException;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Interface exception for call ups to user logic.
 */
public class RuntimeExecutionException extends ExecutionException {

    /** Serial Version UID */
    private static final long serialVersionUID = 20170926145600L;

    /** Message arguments */
    private final String[] messageArguments;

    /** Error code */
    private final String errorCode;

    /**
     * Transient because ResourceBundle is not Serializable, so these bundles are not carried
     * across serialization.
     */
    private final transient ResourceBundle localisedExceptionSources;

    private final transient ResourceBundle englishExceptionSources;

    /** Reference to the Exceptions Thrown if any */
    private final Throwable throwable;

    /**
     * Exception with cause and varargs messageArguments.
     *
     * @param errorCode The error code.
     * @param runtimeClass The runtime class in the  caller.
     * @param t The parent throwable.
     * @param messageArguments Message arguments.
     */
    public RuntimeExecutionException(final String errorCode, final Class<? extends IRuntimeExecutorPlugin> runtimeClass,
            final Throwable t, final String... messageArguments) {
        super(errorCode);
        // Both bundles are looked up during construction, so a missing bundle throws
        // MissingResourceException here rather than when the message is read.
        localisedExceptionSources = getResourceBundle(runtimeClass, Locale.getDefault());
        englishExceptionSources = getResourceBundle(runtimeClass, Locale.ENGLISH);
        this.errorCode = errorCode;
        this.messageArguments = messageArguments;
        this.throwable = t;
    }

    /**
     * Exception with varargs messageArguments.
     *
     * @param errorCode The error code.
     * @param runtimeClass The runtime class of the caller.
     * @param messageArguments Message arguments.
     */
    public RuntimeExecutionException(final String errorCode, final Class<? extends IRuntimeExecutorPlugin> runtimeClass, final String... messageArguments) {
        super(errorCode);
        localisedExceptionSources = getResourceBundle(runtimeClass, Locale.getDefault());
        englishExceptionSources = getResourceBundle(runtimeClass, Locale.ENGLISH);
        this.errorCode = errorCode;
        this.messageArguments = messageArguments;
        this.throwable = null;
    }

    /**
     * Exception with cause and varargs messageArguments.
     *
     * @param errorCode The error code.
     * @param localisedExceptionSources The resource bundle relating to the caller.
     * @param englishExceptionSources The resource bundle relating to the caller.
     * @param throwable The parent throwable.
     * @param messageArguments Message arguments.
     */
    public RuntimeExecutionException(final String errorCode, final ResourceBundle localisedExceptionSources, final ResourceBundle englishExceptionSources,
            final Throwable throwable, final String... messageArguments) {
        super(errorCode);
        // Caller-supplied bundles are stored as given, and no lookup happens in this constructor.
        this.localisedExceptionSources = localisedExceptionSources;
        this.englishExceptionSources = englishExceptionSources;
        this.errorCode = errorCode;
        this.messageArguments = messageArguments;
        this.throwable = throwable;
    }

    /**
     * Exception with varargs messageArguments.
     *
     * @param errorCode The error code.
     * @param localisedExceptionSources The resource bundle relating to the caller.
     * @param englishExceptionSources The English resource bundle relating to the caller.
     * @param messageArguments Message arguments.
     */
    public RuntimeExecutionException(final String errorCode, final ResourceBundle localisedExceptionSources, final ResourceBundle englishExceptionSources,
            final String... messageArguments) {
        super(errorCode);
        this.localisedExceptionSources = localisedExceptionSources;
        this.englishExceptionSources = englishExceptionSources;
        this.errorCode = errorCode;
        this.messageArguments = messageArguments;
        this.throwable = null;
    }

    /** {@inheritDoc} */
    @Override
    public String getLocalizedMessage() {
        // The error code is the bundle key, and its text is formatted with the message arguments.
        // If the key is absent, getString throws MissingResourceException.
        return LoggerUtilities.getMessage(localisedExceptionSources.getString(errorCode), messageArguments);
    }
    
    /** {@inheritDoc} */
    @Override
    public String getEnglishMessage() {
        // The same key is resolved in the English bundle, so this text does not depend on the
        // default locale.
        return LoggerUtilities.getMessage(englishExceptionSources.getString(errorCode), messageArguments);
    }

    /** {@inheritDoc} */
    @Override
    public String getErrorCode() {
        return this.errorCode;
    }

    /**
     * Exception message arguments.
     *
     * @return The message arguments.
     */
    public String[] getMessageArguments() {
        return this.messageArguments;
    }

    /**
     * Exception source Throwable
     *
     * @return The source Throwable
     */
    public Throwable getThrowable() {
        return throwable;
    }
    
    /**
     * The bundle is named after the plugin class's package and loaded through that class's loader.
     * Example: a plugin in package a.b loads a.b.Bundle, or a.b.Bundle_fr for a French locale if
     * that bundle exists.
     */
    private ResourceBundle getResourceBundle(final Class<? extends IRuntimeExecutorPlugin> runtimeClass, final Locale locale) {
        return ResourceBundle.getBundle(runtimeClass.getPackage().getName() + ".Bundle", locale, runtimeClass.getClassLoader());
    }
}
