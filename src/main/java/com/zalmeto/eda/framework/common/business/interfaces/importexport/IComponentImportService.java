/*
 * Lets a component service take part in an import by preparing and then using a Context map keyed
 * by ContextOption.
 */
package com.zalmeto.eda.framework.common.business.interfaces.importexport;

import com.zalmeto.eda.framework.common.business.interfaces.registry.IComponentService;

import java.util.EnumMap;

public interface IComponentImportService extends IComponentService
{
    public static enum ContextOption { NEW_COMPONENT, OLD_COMPONENT, ORIGIN_FILE, ORIGIN_TEMPLATE, OVERWRITE; }
    
    public static class Context extends EnumMap<ContextOption, Object>
    {
        private static final long serialVersionUID = -900149979065632760L;

        /**
         * EnumMap needs its key type when it is constructed, hence ContextOption.class; its
         * entries can hold any Object.
         */
        public Context()
        {
            super (ContextOption.class);
        }
    }
    
    public void prepareContext (Context context);
    
    public boolean componentImport (Context context);
}
