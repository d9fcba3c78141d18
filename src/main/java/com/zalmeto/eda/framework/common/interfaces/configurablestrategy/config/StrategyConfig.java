package com.zalmeto.eda.framework.common.interfaces.configurablestrategy.config;

import aQute.bnd.annotation.ProviderType;

@ProviderType
public class StrategyConfig {

    /**
     * Keys for the strategy Configuration of the service.
     */
    public static enum Type {

        DEFAULT_DO_NOTHING,
        LDS_DO_FLUSH_CACHE,
        LDS_DONT_FLUSH_CACHE;
    }

    /**
     * keys that can be passed to the strategy service that stipulate which type
     * of behaviour the client wants to use for the usage context defined
     * predetermined by the key parameters
     */
    public static enum ContextKey {

        /**
         * toString returns the given string, which here equals the constant name; a key added with
         * a different string would print differently from name().
         */
        CONTEXT01_GET_ALL_CHARCS("CONTEXT01_GET_ALL_CHARCS"),
        CONTEXT02_GET_FIRST_LEVEL_CHARCS("CONTEXT02_GET_FIRST_LEVEL_CHARCS");

        private final String name;

        private ContextKey(String s) {
            name = s;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
