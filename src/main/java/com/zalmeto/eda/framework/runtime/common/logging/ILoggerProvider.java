package com.zalmeto.eda.framework.runtime.common.logging;

/**
 * Defines an object that is capable of providing an ILogger instance.
 * 
 * <p>
 * This provides an indirection layer for the selection and configuration of logging
 * resources.
 * 
 */
public interface ILoggerProvider {
   /**
    * Returns the logger to write through. The interface sets no rule on whether each call returns
    * the same instance.
    */
   public ILogger getLogger();
}
