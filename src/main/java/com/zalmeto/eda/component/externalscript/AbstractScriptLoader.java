package com.zalmeto.eda.component.externalscript;

import com.zalmeto.eda.framework.runtime.common.config.IConfigAccessor;

import java.io.IOException;

public abstract class AbstractScriptLoader {

    /**
     * Defaults to system properties; the factories may replace it through setConfig right after
     * creating a loader.
     */
    private IConfigAccessor config = new SystemConfig();

    public void setConfig(final IConfigAccessor config) {
        this.config = config;
    }

    public IConfigAccessor getConfig() {
        return config;
    }

    /**
     * Loads script when provided name. The method returns null if file cannot be found.
     */
    public abstract String loadScript(String name) throws IOException;
}
