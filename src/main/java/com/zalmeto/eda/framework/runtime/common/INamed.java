/*
 * Declares a single accessor, getName, for any type that exposes a name.
 */
package com.zalmeto.eda.framework.runtime.common;

public interface INamed {
    
    public String getName();

}
