package com.zalmeto.eda.enterprise.ug.camel.processor;

import com.zalmeto.eda.enterprise.core.utils.ResourceBundleManager;
import com.zalmeto.eda.framework.errorhandling.interfaces.exceptions.BaseAppException;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The class <code>ErrorHandler</code> holds the error handler class that can be called in callback error handler, it
 * would contain references of locale and error resource bundle manager.
 *
 */
public class ErrorHandler {
    private static final transient Logger LOGGER = LoggerFactory.getLogger(ErrorHandler.class);

    /**
     * Error Resource bundle manager.
     */
    private ResourceBundleManager errorBundleManager;

    private Locale locale;

    private String errorPropertiesLocation;

    private String errorProperties;

    /**
     * These are the default keys under which handleException writes the status text and the code.
     * Both can be replaced through setters.
     */
    private String responseKey = "return status";

    private String returnCodeKey = "return code";

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    /**
     * Falls back to the JVM default locale when none has been set. The field itself stays null, so
     * the default is looked up on every call.
     */
    public Locale getLocale() {
        Locale ret = this.locale;
        if (ret == null) {
            ret = Locale.getDefault();
        }
        return ret;
    }

    /**
     * @return the location of the error properties.
     */
    public String getErrorPropertiesLocation() {
        return errorPropertiesLocation;
    }

    /**
     * @return the error properties.
     */
    public String getErrorProperties() {
        return errorProperties;
    }

    /**
     * The error properties.
     *
     * @param errorProperties the error properties.
     */
    public void setErrorProperties(String errorProperties) {
        this.errorProperties = errorProperties;
    }

    /**
     * The locaton of the error properties.
     *
     * @param errorPropertiesLocation the location of the error properties.
     */
    public void setErrorPropertiesLocation(String errorPropertiesLocation) {
        this.errorPropertiesLocation = errorPropertiesLocation;
    }

    /**
     * @return the return code key.
     */
    public String getReturnCodeKey() {
        return returnCodeKey;
    }

    /**
     * The return code key.
     *
     * @param returnCodeKey the return code key.
     */
    public void setReturnCodeKey(String returnCodeKey) {
        this.returnCodeKey = returnCodeKey;
    }

    /**
     * The response key.
     *
     * @param responseKey the response key.
     */
    public void setResponseKey(String responseKey) {
        this.responseKey = responseKey;
    }

    /**
     * @return the response key.
     */
    public String getResponseKey() {
        return responseKey;
    }

    /**
     * Handles the exception and generate output data map. If the exception object is not a BaseAppException it would
     * set the return code to be the generic error code and output the raw exception message as returned response.
     *
     * @param exception  the exception to be handled
     * @param outputData an instance of Map containing output data
     *
     * @return the output data map with the return status and return code added
     */
    public Map<String, Object> handleException(Exception exception, Map<String, Object> outputData) {
        // With a null exception these defaults are written, so a successful call yields code "0"
        // and message "OK".
        String returnCode = "0";
        String returnMessage = "OK";

        if (exception != null) {
            if (exception instanceof BaseAppException) {
                BaseAppException baseAppException = (BaseAppException) exception;
                // Code and message come from the BaseAppException itself, and getErrorCode() is
                // expected to be non-null.
                returnCode = baseAppException.getErrorCode().getCode();
                returnMessage = baseAppException.getMessage();

            } else {
                // Every exception that is not a BaseAppException gets this one fixed code. Its own
                // message is passed through as the status text, and that message may be null.
                returnCode = "00028";
                returnMessage = exception.getMessage();
            }
        }

        LOGGER.debug(LoggerUtilities.getSLF4JMessage("ErrorHandler: {}: {}", returnCode, returnMessage));
        // Writes into the caller's map and returns that same instance. Existing entries under
        // either key are overwritten, and outputData must not be null.
        outputData.put(responseKey, returnMessage);
        outputData.put(returnCodeKey, returnCode);

        return outputData;
    }

    /**
     * @param bundleManager the error resource bundle manager.
     */
    public void setErrorBundleManager(ResourceBundleManager bundleManager) {
        this.errorBundleManager = bundleManager;
    }

    /**
     * @return Resource bundle Manager.
     */
    public ResourceBundleManager getErrorBundleManager() {
        return this.errorBundleManager;
    }
}
