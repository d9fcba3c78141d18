/*
 * Picks a script loader factory on each call. If the externalscript.loader.class system property
 * is set, the system-property factory is used; otherwise the DecisionAgent-configuration factory
 * is used.
 */
package com.zalmeto.eda.component.externalscript;

public abstract class AbstractScriptLoaderFactory {

    protected static final String KEY = "externalscript.loader.class";

    public static AbstractScriptLoaderFactory getInstance() {
        if (System.getProperty(KEY) != null) {
            return new SystemPropScriptLoaderFactory();
        }

        // fall back to the DecisionAgent configuration
        return new DAPropScriptLoaderFactory();
    }

    public abstract AbstractScriptLoader getScriptLoader() throws ScriptLoaderException;

}
