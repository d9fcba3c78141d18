package com.zalmeto.eda.framework.runtime.common.exceptions;

import java.util.EventListener;

/**
 * The <code>IExceptionListener</code> Interface provides for all classes
 * interested in notification of Exception events.
 * <p>
 * Any Class needing this functionality should implement this interface by
 * creating an <code>exceptionRaised</code> method.
 * 
 */
public interface IExceptionListener extends EventListener {

    /**
     * Notifies the <code>IExceptionListener</code> that an Exception has been
     * raised.
     * 
     */
    public void exceptionRaised(ExceptionEvent exEvent);
}
