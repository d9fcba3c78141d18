/*
 * Light security token extended with one extra read-only value, the active group id.
 */
package com.zalmeto.eda.framework.security.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.security.auth.api.interfaces.ILightSecurityToken;

@ProviderType
public interface IWebLightSecurityToken extends ILightSecurityToken {
    public String getActiveGroupId();
}
