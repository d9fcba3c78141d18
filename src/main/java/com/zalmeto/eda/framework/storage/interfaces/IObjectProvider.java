package com.zalmeto.eda.framework.storage.interfaces;

import aQute.bnd.annotation.ProviderType;

/**
 * Provides client object instances for lazy loading. Client implementations of this interface are
 * used as callbacks for reading back artifacts contained in lazy loaded client objects.
 */

@ProviderType
public interface IObjectProvider {
    
    /**
     * Reports whether this provider serves lazy loaded references. The interface does not say what
     * callers do when it returns false.
     */
    boolean isLazyLoadedEnabled();
    
    /**
     * Reads an object from storage and converts it to the client object type.
     * @param objectId Unique ID of the object.
     * @return Returns an artifact or some other component a previously stored client objects refers to.
     * @throws Exception Any exception that occurs while reading the object is re-thrown to the caller.
     */
    public Object readObject(String objectId) throws Exception;
    
    /**
     * Same as readObject(String) but also takes a node name. How the name narrows the lookup is up
     * to the implementation. Any exception is passed on to the caller.
     */
    public Object readObject(String objectId, String nodeName) throws Exception;

    /**
     * Retrieves the component name the reference in a previously stored client object points to.
     * @param objectId Unique ID of the object.
     * @return Returns the component name.
     * @throws Exception Any exception that occurs while trying to retrieve the component name is re-thrown to the caller.
     */
    public String getComponentName(String objectId) throws Exception;
    
    /**
     * creates a variation of a client object with empty or null values as a placeholder for the actual object.
     * @param parentObjectId The folder it should be placed in on promotion.
     * @param obj The source client object.
     * @param categoryId The storage category.
     * @param objectId The new object ID of the client object.
     * @return {@code com.zalmeto.eda.framework.storage.interfaces.IObjectProvider.createEmptyObject(String, Object, String, String)} returns the created client object.
     * @throws Exception Any exception that occurs while creating an empty object is re-thrown to the caller.
     */
    public Object createEmptyObject(String parentObjectId, Object obj, String categoryId, String objectId) throws Exception;

}
