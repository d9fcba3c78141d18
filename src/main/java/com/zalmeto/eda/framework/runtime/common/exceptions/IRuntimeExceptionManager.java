package com.zalmeto.eda.framework.runtime.common.exceptions;

import java.util.Collection;

/**
 * The <code>IRuntimeExceptionManager</code> interface provides the contract for
 * an exception handler that can return the collection of error codes associated
 * with the current execution of the job. This interface includes two methods to
 * start or stop execution of the job and collect or clear the errors currently
 * being caught
 * <p>
 * For other methods available in this class, see the documentation for
 * <code>IExceptionManager</code>.
 * 
 */
public interface IRuntimeExceptionManager extends IExceptionManager {

    /**
     * Fetch the collection of error codes that were recorded during the
     * current execution.
     * 
     * @return the recorded error codes
     */
    public Collection getErrorCodes();

    /**
     * Indicate to the Exception Handler that we are about to launch the job.
     * Clears the collection of errors for this thread to get ready to catch
     * errors thrown during this run
     */
    public void startExecuting();

    /**
     * Provides an "alias" for this thread and the current job, active until
     * the next call to executionFinished().
     */
    public void setAlias(String alias);

    /**
     * Tells the exception manager that we have finished executing the job (the
     * job may be being rerun immediately but the errors currently recorded are
     * to be discarded after the call).
     */
    public void executionFinished();
}
