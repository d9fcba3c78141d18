package com.zalmeto.eda.framework.runtime.common.exceptions;

import com.zalmeto.eda.framework.runtime.common.logging.LogBridgeILogger;
import com.zalmeto.eda.framework.runtime.common.logging.LogBridgeToStderr;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.grlea.logBridge.LogBridge;

/**
 * Error handler which can maintain state for multiple threads, by recording
 * errors and warnings according to the Thread in which they occur.
 */
public class AThreadedExceptionManager extends AExceptionManager implements IRuntimeExceptionManager {

    private ThreadLocal errorCodes = new ThreadLocal();
    private ThreadLocal threadAlias = new ThreadLocal();
    private LogBridge logBridgeImpl;

    /**
     * Create an AThreadedExceptionManager logging errors to stderr by default.
     */
    public AThreadedExceptionManager() {
        this.logBridgeImpl = new LogBridgeToStderr();
    }

    /**
     * Create an AThreadedExceptionManager using a produced LogBridge of the
     * individual component concerned.
     */
    public AThreadedExceptionManager(final LogBridge aLogBridge) {

        logBridgeImpl = aLogBridge;

        if (!logBridgeImpl.isErrorEnabled()) {
            System.err.println("Warning: LogBridge configuration error, exception log disabled.");
        }
    }

    /**
     * Fetch the collection of error codes that were recorded since the last
     * call to startExecuting().
     * 
     * This is statically defined to the thread, to allow different errors to be
     * thrown by different threads, and assigned to both the thread and the
     * component in which the error took place.
     * 
     * @return the error codes of the current thread, or null if not executing
     */
    @Override
    public Collection getErrorCodes() {
        return (Collection) errorCodes.get();
    }

    private String getAlias() {
        return (String) threadAlias.get();
    }

    /**
     * Add an error code into the collection associated with the current
     * thread.
     * 
     * @param errorCode The error code to add to the list
     */
    @Override
    public void addErrorCode(final String errorCode) {

        final List errors = (List) errorCodes.get();

        if (errors != null) {
            errors.add(errorCode);
        }
    }

    /**
     * Indicate to the Exception Handler that we are about to launch the T3J
     * job. Clears the collection of errors for this thread to get ready to
     * catch errors thrown during this run.
     */
    @Override
    public void startExecuting() {
        this.errorCodes.set(new ArrayList(0));
    }

    /**
     * Provides an "alias" for this thread and the current job. If the LogBridge
     * is a LogBridgeILogger, the alias is passed on to it as well. The data is
     * set against the current thread, and is active until the next call to
     * executionFinished().
     * 
     * @param alias Alias for the current thread.
     */
    @Override
    public void setAlias(final String alias) {

        threadAlias.set(alias);

        if (logBridgeImpl instanceof LogBridgeILogger) {
            ((LogBridgeILogger) logBridgeImpl).setAlias(alias);
        }
    }

    /**
     * Tells the AThreadedExceptionManager that we have finished executing the
     * job (the job may be being rerun immediately but the errors currently
     * recorded are to be discarded after the call).
     */
    @Override
    public void executionFinished() {

        this.errorCodes.set(null);
        threadAlias.set(null);
    }

    @Override
    protected List<String> createErrorMessage(final String severity, final String message, final String code) {
        return ExceptionMessageHelper.createErrorMessage(severity, message, code, getAlias());
    }

    @Override
    protected synchronized void logException(final Throwable ex, final String error, final String severity, final String message) {

        final List<String> errorMessageList = createErrorMessage(severity, message, error);

        for (final String errorMsg : errorMessageList) {
            logBridgeImpl.error(errorMsg);
        }

        if (!(ex instanceof StratmanException)) {
            logBridgeImpl.error(ex);
        }

        final String errorCode = formatErrorCode(ex, error);
        addErrorCode(errorCode);
    }
}
