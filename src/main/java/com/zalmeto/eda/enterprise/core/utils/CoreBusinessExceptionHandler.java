package com.zalmeto.eda.enterprise.core.utils;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.framework.errorhandling.interfaces.exceptions.BaseAppException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class CoreBusinessExceptionHandler.
 */
public final class CoreBusinessExceptionHandler {

    /** The Constant LOG. */
    private static final Logger LOG = LoggerFactory.getLogger(CoreBusinessExceptionHandler.class);

    /** The Constant EMPTY_STRING. */
    private static final String EMPTY_STRING = "";

    /**
     * Instantiates a new CoreBusinessException handler.
     */
    private CoreBusinessExceptionHandler() {

    }

    /**
     * Handles Core Business Exception. To prevent propagation
     * of multiple exceptions through hierarchy of components, this will perform
     * the logging and exception creation.
     *
     * @param errorCode
     *            the error code
     * @param exception
     *            the original exception that must be wrapped
     * @param errorParams
     *            the error parameters
     * @return the core business exception
     */
    public static CoreBusinessException handleException(String errorCode, Exception exception, String... errorParams) {
        CoreBusinessException cbe = new CoreBusinessException(errorCode,
                exception, errorParams);
        // Logged here once; the exception is returned so that the caller throws it.
        LOG.error(EMPTY_STRING, cbe);
        return cbe;
    }

    /**
     * Finds BaseAppException in exception's cause chain.
     *
     * @param e
     *            the exception
     * @return the deepest BaseAppException in the cause chain if present,
     *         otherwise returns exception provided as a parameter
     */
    public static Throwable findBaseAppExceptionAsCause(Throwable e) {
        // e must not be null.
        Throwable ex = e;
        Throwable baseAppException = e;
        // Only causes are tested, not e itself. The walk runs to the end, so the deepest match
        // wins: wrapper to BaseAppException to IOException returns the BaseAppException. With no
        // match, e comes back.
        while (ex.getCause() != null) {
            ex = ex.getCause();
            if (ex instanceof BaseAppException) {
                baseAppException = ex;
            }
        }
        return baseAppException;
    }
}
