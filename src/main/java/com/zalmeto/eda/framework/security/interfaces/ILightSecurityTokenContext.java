/*
 * Serializable holder of the current light security token, which the context-saving authentication
 * services set on login and reset to null on logout.
 */
package com.zalmeto.eda.framework.security.interfaces;

import aQute.bnd.annotation.ConsumerType;

import com.zalmeto.eda.security.auth.api.interfaces.ILightSecurityToken;

import java.io.Serializable;

@ConsumerType
public interface ILightSecurityTokenContext extends Serializable {
    ILightSecurityToken getCurrentLightSecurityToken();

    void setCurrentLightSecurityToken(ILightSecurityToken lightSecurityToken);
}
