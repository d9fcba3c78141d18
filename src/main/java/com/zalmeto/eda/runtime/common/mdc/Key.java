/*
 * Provides the MDC entry name that MdcHandler uses to store a value.
 */
package com.zalmeto.eda.runtime.common.mdc;

public interface Key {
    public String getName();
}
