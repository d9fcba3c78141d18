/*
 * Holds the Platform that the current thread uses. installPlatform binds it in a ThreadLocal, and
 * getPlatform falls back to the static default when the thread has none. Subclasses supply the
 * codepage, logger, exception manager and config access.
 */
package com.zalmeto.eda.framework.runtime.common.platform;

import com.zalmeto.eda.framework.runtime.common.config.IConfigAccessor;
import com.zalmeto.eda.framework.runtime.common.exceptions.IRuntimeExceptionManager;
import com.zalmeto.eda.framework.runtime.common.logging.ILogger;
import com.zalmeto.eda.framework.runtime.common.logging.Logger;

public abstract class Platform
{

    /**
     * Per-thread binding: a thread that never called installPlatform, or that called
     * uninstallPlatform, sees defaultPlatform instead.
     */
    private static ThreadLocal platform = new ThreadLocal();
    protected static Platform defaultPlatform = null;

    static {
        // Once Platform is loaded, Logger.instance() follows the calling thread's platform. When
        // neither a thread platform nor a default is set it keeps returning the logger it gave before.
        final ILogger previousLogger = Logger.instance();
        Logger.setProvider(() -> {
            Platform p = Platform.getPlatform();
            // The lambda is a provider that looks up the platform on each call, so a platform
            // installed later is picked up without setting the provider again.
            return p != null ? p.getLogger() : previousLogger;
        });
    }

    public static void setDefaultPlatform(Platform platform) {
        defaultPlatform = platform;
    }

    public static Platform getPlatform()
    {
        Platform p = (Platform)platform.get();
        if ( p == null ) p = defaultPlatform;
        return p;
    }

    public void installPlatform()
    {
        platform.set(this);
    }

    public void uninstallPlatform()
    {
        platform.set(null);
    }

    public abstract String getCodepage();

    public abstract ILogger getLogger();

    public abstract IRuntimeExceptionManager getExceptionManager();

    public abstract IConfigAccessor getConfigAccessor(String configIdentifier);
}
