package com.zalmeto.eda.framework.storage.interfaces;

/**
 * Storage service definition. This interface allows storing artifacts and retrieving client objects from storage.
 */

public interface IStorageService {
    
    /**
     * Stores an artifact.
     * @param obj A client object instance implemented as an artifact.
     */
    public void saveArtifact(Object obj);
    
    /**
     * Retrieves an object from storage.
     * @param id The unique object ID used for retrieving a client object.
     * @param clazz The class of object to be retrieved.
     */
    public Object getObject(String id, Class clazz);

}
