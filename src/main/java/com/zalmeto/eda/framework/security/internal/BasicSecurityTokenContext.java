/*
 * Simplest token context: one field holding whatever token was last set, null until the first set
 * and again after a logout clears it.
 */
package com.zalmeto.eda.framework.security.internal;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.security.interfaces.ILightSecurityTokenContext;
import com.zalmeto.eda.security.auth.api.interfaces.ILightSecurityToken;

@ProviderType
public class BasicSecurityTokenContext implements ILightSecurityTokenContext {

    private static final long serialVersionUID = 688940593406367308L;

    private ILightSecurityToken lightSecurityToken;


    @Override
    public ILightSecurityToken getCurrentLightSecurityToken() {
        return this.lightSecurityToken;
    }


    @Override
    public void setCurrentLightSecurityToken(ILightSecurityToken lightSecurityToken) {

        // Stores the reference as given, with no check; null is accepted, and that is how logout
        // empties the context.
        this.lightSecurityToken = lightSecurityToken;

    }

}
