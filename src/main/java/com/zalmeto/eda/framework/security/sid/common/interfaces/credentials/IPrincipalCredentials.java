/*
 * Read-only contract pairing a principal with a fingerprint string, declared Serializable so
 * implementations can be serialized.
 */
package com.zalmeto.eda.framework.security.sid.common.interfaces.credentials;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.security.sid.common.interfaces.principal.IEdaPrincipal;

import java.io.Serializable;

@ProviderType
public interface IPrincipalCredentials extends Serializable {

    
    IEdaPrincipal getPrincipal();
   
    String getFingerPrint();
   
}
