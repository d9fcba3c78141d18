/*
 * Enumerates three authentication types and exposes DEFAULT, an alias of the BASIC constant rather
 * than a fourth value.
 */
package com.zalmeto.eda.framework.security.sid.common.interfaces;

import aQute.bnd.annotation.ProviderType;

@ProviderType
public enum SaeAuthenticationType {

    NTLM,     
    LDAP,    
    BASIC;    
    
    private SaeAuthenticationType() {                
    }
    
    public static final SaeAuthenticationType DEFAULT = BASIC;
         
}
