package com.zalmeto.eda.enterprise.core.utils;

import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerBusinessException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerCommunicationException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This util class handles the three type of more commonly occurring business,
 * system and communication type of exceptions. By default the error messages
 * are appended with empty string. If there are specific errors which require
 * properties, the properties can be passed as an array of strings.
 */
public final class ExceptionHandler {

    /** The Constant LOGGER. */
    private static final Logger LOGGER = LoggerFactory.getLogger(ExceptionHandler.class);

    /** The Constant EMPTY_STRING. */
    private static final String EMPTY_STRING = "";

    /**
     * Instantiates a new exception handler.
     */
    private ExceptionHandler() {

    }

    /**
     * This method handles SystemExceptions. To prevent propagation of multiple
     * exceptions through hierarchy of components, this will perform the logging
     * and exception creation.
     *
     * @param errorCode
     *            the error code
     * @param exception
     *            the original exception that must be wrapped
     * @param errorParams
     *            the error parameters
     * @return the interface broker system exception
     */
    public static InterfaceBrokerSystemException handleSystemException(String errorCode, Exception exception, String... errorParams) {
        // The original exception becomes the cause, and errorParams may be empty.
        InterfaceBrokerSystemException ex = new InterfaceBrokerSystemException(errorCode,
                exception, errorParams);
        // An empty message with the exception as the last argument logs its stack trace and
        // causes. The exception is returned, not thrown, so the caller writes "throw
        // handleSystemException(...)" and the compiler sees the exit.
        LOGGER.error(EMPTY_STRING, ex);
        return ex;
    }

    /**
     * This method handles BusinessExceptions. To prevent propagation of
     * multiple exceptions through hierarchy of components, this will perform
     * the logging and exception creation.
     *
     * @param errorCode
     *            the error code
     * @param exception
     *            the original exception that must be wrapped
     * @param errorParams
     *            the error parameters
     * @return the interface broker business exception
     */
    public static InterfaceBrokerBusinessException handleBusinessException(String errorCode, Exception exception, String... errorParams) {
        InterfaceBrokerBusinessException ex = new InterfaceBrokerBusinessException(errorCode,
                exception, errorParams);
        // Logs on every call, so wrapping an exception already produced by one of these handlers
        // logs the chain a second time.
        LOGGER.error(EMPTY_STRING, ex);
        return ex;
    }

    /**
     * This method handles CommunicationExceptions. To prevent propagation of
     * multiple exceptions through hierarchy of components, this will perform
     * the logging and exception creation.
     *
     * @param errorCode
     *            the error code
     * @param exception
     *            the original exception that must be wrapped
     * @param errorParams
     *            the error parameters
     * @return the interface broker communication exception
     */
    public static InterfaceBrokerCommunicationException handleCommunicationException(String errorCode, Exception exception,
            String... errorParams) {
        InterfaceBrokerCommunicationException ex = new InterfaceBrokerCommunicationException(errorCode,
                exception, errorParams);
        // Same pattern as the other two: log once with the full stack trace, then return it for
        // the caller to throw.
        LOGGER.error(EMPTY_STRING, ex);
        return ex;
    }
}
