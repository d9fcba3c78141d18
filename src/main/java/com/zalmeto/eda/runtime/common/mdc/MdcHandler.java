/*
 * Singleton wrapper over SLF4J MDC that stores and removes values under each Key's name.
 */
package com.zalmeto.eda.runtime.common.mdc;

import org.slf4j.MDC;

public final class MdcHandler {

    private static final MdcHandler INSTANCE = new MdcHandler();

    private MdcHandler() {
        //prevent instantiation
    }

    public static MdcHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the shared instance so put and remove calls can be chained.
     */
    public MdcHandler put(Key key, String value) {
        MDC.put(key.getName(), value);
        return INSTANCE;
    }

    public MdcHandler remove(Key key) {
        MDC.remove(key.getName());
        return INSTANCE;
    }
}
