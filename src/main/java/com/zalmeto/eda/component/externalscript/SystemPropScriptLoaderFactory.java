/*
 * Creates, by reflection, the script loader whose class name is in the externalscript.loader.class
 * system property, and gives it a SystemConfig.
 */
package com.zalmeto.eda.component.externalscript;

public class SystemPropScriptLoaderFactory extends AbstractScriptLoaderFactory {


    @Override
    public AbstractScriptLoader getScriptLoader() throws ScriptLoaderException {

        AbstractScriptLoader loader = null;
        try {
            final String className = System.getProperty(KEY);
            final Class clazz = Class.forName(className);
            // Needs an accessible no-argument constructor. A class that is not an
            // AbstractScriptLoader raises ClassCastException, which is not wrapped.
            loader = (AbstractScriptLoader) clazz.newInstance();
            loader.setConfig(new SystemConfig()); // sets default config
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
            throw new ScriptLoaderException("Fail initiating script loader", e);
        }

        return loader;
    }

}
