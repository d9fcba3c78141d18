package com.zalmeto.eda.framework.runtime.common.logging;

/**
 * Default logger provider that always returns the same {@link DefaultLogger}.
 * 
 */
final class LoggerSingleton implements ILoggerProvider
{
    /**
     * The private constructor keeps this the only provider, and every call returns the same
     * DefaultLogger.
     */
    public final static ILoggerProvider INSTANCE = new LoggerSingleton();
    private final static ILogger LOGGER = new DefaultLogger();

    public ILogger getLogger()
    {
        return LOGGER;
    }

    private LoggerSingleton() {
        super();
    }
}
