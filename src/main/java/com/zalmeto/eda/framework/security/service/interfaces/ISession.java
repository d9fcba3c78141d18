/*
 * Describes one session by id, tenant, user and a long timestamp; isOwnedBy checks it against a
 * tenant and user pair.
 */
package com.zalmeto.eda.framework.security.service.interfaces;

import aQute.bnd.annotation.ProviderType;

@ProviderType
public interface ISession {
    
    public String getId();
    
    public String getTenantId();
    
    public String getUserId();
    
    public long getTimestamp();
    
    public boolean isOwnedBy(String tenantId, String userId);
}
