/*
 * Supplies a fallback Platform whose services do nothing. A shared INSTANCE hands out an exception
 * manager whose overridden hooks are empty and report no error codes, a config accessor that holds
 * no keys, a DefaultLogger that setLogger can replace, and UTF-8 as the codepage. The exception
 * manager and logger are created on first request under the instance lock and are reused on every
 * later call.
 */
package com.zalmeto.eda.framework.runtime.common.platform;

import com.zalmeto.eda.framework.runtime.common.config.IConfigAccessor;
import com.zalmeto.eda.framework.runtime.common.exceptions.DefaultExceptionManager;
import com.zalmeto.eda.framework.runtime.common.exceptions.IRuntimeExceptionManager;
import com.zalmeto.eda.framework.runtime.common.logging.DefaultLogger;
import com.zalmeto.eda.framework.runtime.common.logging.ILogger;

import java.util.Collection;
import java.util.Collections;
import java.util.NoSuchElementException;

public class DefaultPlatform extends Platform implements IPlatform
{

    /**
     * Overrides the lifecycle and error-code hooks as no-ops, so addErrorCode drops each code and
     * getErrorCodes returns an empty list.
     */
    private static class DefaultPlatformExceptionManager extends DefaultExceptionManager implements IRuntimeExceptionManager {
        @Override
        public void executionFinished()
        {
        }

        @Override
        public Collection getErrorCodes()
        {
            return Collections.emptyList();
        }

        @Override
        public void setAlias(String alias)
        {
        }

        @Override
        public void startExecuting()
        {
        }

        @Override
        protected void addErrorCode(String errorCode)
        {
        }

    }
    private static class DefaultConfigAccessor implements IConfigAccessor {
        /**
         * Prefix of every exception message, e.g. getIntProperty("timeout") throws with the
         * message "No such key: timeout".
         */
        private static final String KEYNOTFOUND = "No such key: ";

        @Override
        public boolean getBooleanProperty(String key, boolean defaultValue) { return defaultValue; }

        @Override
        public boolean getBooleanProperty(String key)
        {
            throw new NoSuchElementException(KEYNOTFOUND + key);
        }

        @Override
        public int getIntProperty(String key, int defaultValue) { return defaultValue; }

        @Override
        public int getIntProperty(String key)
        {
            throw new NoSuchElementException(KEYNOTFOUND + key);
        }

        @Override
        public String getProperty(String key, String defaultValue) { return defaultValue; }

        @Override
        public String getProperty(String key)
        {
            throw new NoSuchElementException(KEYNOTFOUND + key);
        }
    }

    /**
     * Initializing this class first initializes Platform, whose static block redirects
     * Logger.instance() to the thread's platform.
     */
    public final static DefaultPlatform INSTANCE = new DefaultPlatform();

    private IRuntimeExceptionManager exceptionManager;

    private IConfigAccessor configAccessor;

    private ILogger logger;

    @Override
    public String getCodepage()
    {
        // A fixed value that no configuration changes.
        return "UTF-8";
    }

    @Override
    public synchronized IRuntimeExceptionManager getExceptionManager()
    {
        if (exceptionManager == null) {
            exceptionManager = new DefaultPlatformExceptionManager();
        }
        return exceptionManager;
    }

    /** 
     * This implementation always returns an IConfigAccessor that holds no keys:
     * lookups with a default return the default, lookups without one throw
     * {@link NoSuchElementException}.
     * 
     * @param configIdentifier ignored
     * @return the shared empty config accessor
     */ 
    @Override
    public IConfigAccessor getConfigAccessor(String configIdentifier)
    {
        if (configAccessor == null) {
            configAccessor = new DefaultConfigAccessor();
        }
        return configAccessor;
    }

    @Override
    public synchronized ILogger getLogger()
    {
        if(logger == null){
            // Created again on demand after setLogger(null), so this getter never returns null.
            logger = new DefaultLogger();
        }
        return logger;
    }

    @Override
    public synchronized ILogger setLogger(ILogger logger)
    {
        // The replaced logger is null if getLogger had never been called and no logger had been
        // set before.
        ILogger oldLogger = this.logger;
        this.logger = logger;
        return oldLogger;
    }
}
