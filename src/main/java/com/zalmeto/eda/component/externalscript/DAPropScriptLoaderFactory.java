/*
 * Creates, by reflection, the script loader named under the externalscript.loader.class key in the
 * DecisionAgent configuration, and hands it that configuration.
 */
package com.zalmeto.eda.component.externalscript;

import com.zalmeto.eda.component.externalscript.loader.DefaultScriptLoader;
import com.zalmeto.eda.framework.runtime.common.config.DecisionAgentConfig;
import com.zalmeto.eda.framework.runtime.common.config.IConfigAccessor;

import java.util.NoSuchElementException;

public class DAPropScriptLoaderFactory extends AbstractScriptLoaderFactory {


    @Override
    public AbstractScriptLoader getScriptLoader() throws ScriptLoaderException {
        AbstractScriptLoader loader = null;
        try {
            final IConfigAccessor config = DecisionAgentConfig.instance();
            // The catch below treats a NoSuchElementException from this lookup as an absent key
            // and falls back to DefaultScriptLoader instead of failing.
            final String className = config.getProperty(KEY);
            final Class clazz = Class.forName(className);
            // The class needs an accessible no-argument constructor, or newInstance fails and the
            // error is wrapped below.
            loader = (AbstractScriptLoader) clazz.newInstance();
            // Replaces the SystemConfig the loader starts with, so the loader reads the same
            // DecisionAgent configuration used to find it.
            loader.setConfig(config); // sets the correct config
        } catch (final NoSuchElementException e) {
            // let's attempt to use the default script loader
            loader = new DefaultScriptLoader();
        } catch (final ClassNotFoundException | IllegalAccessException | InstantiationException e) {
            throw new ScriptLoaderException("Fail initiating script loader", e);
        }

        return loader;
    }

}
