package com.zalmeto.eda.framework.storage.interfaces;

import aQute.bnd.annotation.ProviderType;

import java.util.List;

/**
 * Callback interface for checking user privileges when storing or retrieving components from the underlying data source.
 */

@ProviderType
public interface IStorageSecurityHelper {
    
    /**
     * Each check takes the caller's roles and user ID and answers for one operation. Read, list,
     * create, delete, exclude and update are decided separately.
     */
    boolean isAllowedToRead(List<String> roles, String userId);
    
    boolean isAllowedToList(List<String> roles, String userId);
    
    boolean isAllowedToCreate(List<String> roles, String userId);
    
    boolean isAllowedToDelete(List<String> roles, String userId);
    
    boolean isAllowedToExclude(List<String> roles, String userId);
    
    boolean isAllowedToUpdate(List<String> roles, String userId);
    
    boolean isComponentIdRequired();
    

}
