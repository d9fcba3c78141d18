package com.zalmeto.eda.framework.storage.interfaces.util;

import aQute.bnd.annotation.ProviderType;

import java.io.ObjectStreamException;

/**
 * TransientProxy is a place where the data is stored instead of replacing it by a sequence of bytes.
 *
 */
@ProviderType
public interface TransientProxy {

    /**
     * Deserialize the TransientProxy with the sessionUniqueID only if it is its original session.
     *
     * @return Deserialize the persisted object or a TransientProxy.
     * @throws ObjectStreamException TransientProxy to replace this TransientProxy
     */
    Object writeReplace() throws ObjectStreamException;

    /**
     * Returns the sessionUniqueID associated to this proxy.
     *
     * @return the sessionUniqueID
     */
    String getUniqueID();

    /**
     * Returns the objectID associated to this proxy.
     *
     * @return the objectId
     */
    String getObjectID();

    /**
     * Returns the identifier associated to this proxy.
     *
     * @return Identifier
     */
    String getIdentifier();

    /**
     * Returns the index associated to this proxy.
     *
     * @return index of this proxy in the context
     */
    int getIndex();

}
