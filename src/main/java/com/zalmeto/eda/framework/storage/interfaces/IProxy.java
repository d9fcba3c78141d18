/*
 * Declares proxies with an index and a writeReplace method, the hook Java serialization calls to
 * write a substitute object in place of the proxy.
 */
package com.zalmeto.eda.framework.storage.interfaces;

import aQute.bnd.annotation.ProviderType;

import java.io.ObjectStreamException;

/**
 * Interface for proxy object definitions.
 */

@ProviderType
public interface IProxy {
    
    public int getIndex();
    
    public Object writeReplace() throws ObjectStreamException;

}
