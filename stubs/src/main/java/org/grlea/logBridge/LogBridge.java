/*
 * Stand-in for the LogBridge logging facade, which no registry serves. Only the types and members
 * that the decision agent's code calls, written from those callers.
 */
package org.grlea.logBridge;

/**
 * Stand-in for the LogBridge logging facade (not served by any registry): the members the code
 * calls. A bridge writes entries at five levels, plus entry and exit trace lines.
 */
public interface LogBridge
{
   boolean isErrorEnabled();

   boolean isWarnEnabled();

   boolean isInfoEnabled();

   boolean isDebugEnabled();

   boolean isVerboseEnabled();

   boolean isTracingEnabled();

   void error(String message);

   void error(String message, Object argument);

   void error(Throwable throwable);

   void warn(String message);

   void warn(String message, Object argument);

   void warn(Throwable throwable);

   void info(String message);

   void info(String message, Object argument);

   void info(Throwable throwable);

   void debug(String message);

   void debug(String message, Object argument);

   void debug(Throwable throwable);

   void verbose(String message);

   void verbose(String message, Object argument);

   void verbose(Throwable throwable);

   void entry(String message);

   void exit(String message);
}
