package com.zalmeto.eda.framework.storage.interfaces;

import aQute.bnd.annotation.ProviderType;

import javax.jcr.Node;

/**
 * Helper interface for processing JCR references to surrogate nodes of the actual object being stored. It's called back to check if a 
 * surrogate node exists at time of deserialization. 
 */

@ProviderType
public interface IReferenceHandler {
    
    /**
     * Called while deserializing to find the surrogate for the given node. Any exception reaches
     * the caller.
     */
    Node getSurrogate(Node nd) throws Exception;
    
    void clearCache();
    
    void initCache();

}
