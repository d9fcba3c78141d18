package com.zalmeto.eda.framework.runtime.common.logging;

/**
 * This class contains a static method ({@link #instance()}) to obtain the platform-specific instance
 * of the Logger class.
 * 
 */
public class Logger
{
    /**
     * Used until Platform's static initializer installs a provider that follows the current
     * platform.
     */
    private static ILoggerProvider loggerProvider = LoggerSingleton.INSTANCE;

    /**
     * Returns whatever the most recently set provider supplies.
     */
    public static synchronized ILogger instance()
    {
        return loggerProvider.getLogger();
    }

    /**
     * Does nothing here, override in subclasses
     */
    public void enableUserLogging(String userID)
    {
    }

    /**
     * Affects all later instance() calls.
     */
    public static void setProvider(ILoggerProvider provider) {
        loggerProvider = provider;
    }
}
