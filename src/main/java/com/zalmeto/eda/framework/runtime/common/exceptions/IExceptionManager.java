package com.zalmeto.eda.framework.runtime.common.exceptions;

/**
 * The <code>IExceptionManager</code> interface provides the contract for a
 * class that manages an error logging mechanism for the application.
 * <p>
 * Any class wishing to implement the facility to notify Exception events needs
 * to implement this interface.
 * <p>
 * Classes wishing to store error details in files and/or display the error
 * details on the console can use the <code>DefaultExceptionManager</code>
 * class.
 * 
 */
public interface IExceptionManager {

    /**
     * Register the <code>IExceptionListener</code> object newListener to be
     * notified when an exception is raised.
     * 
     */
    public void addIExceptionListener(IExceptionListener newListener);

    /**
     * Log the <code>IThrowable</code> as an error.
     * 
     */
    public void logError(Throwable ex);

    /**
     * Log as an error; by default the given <code>String</code> is ignored.
     * 
     */
    public default void logError(String message, final Throwable ex) {
        logError(ex);
    }

    /**
     * Log the <code>IThrowable</code> as an information event.
     * 
     */
    public void logInformation(Throwable ex);

    /**
     * Log the <code>IThrowable</code> as a warning.
     * 
     */
    public void logWarning(Throwable ex);

    /**
     * Remove the <code>IExceptionListener</code> object newListener from the
     * list of listeners to be notified when an exception is raised.
     * 
     */
    public void removeIExceptionListener(IExceptionListener newListener);
}
