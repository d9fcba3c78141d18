package com.zalmeto.eda.framework.security.internal;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.security.interfaces.ILightSecurityTokenContext;
import com.zalmeto.eda.security.auth.api.interfaces.ILightSecurityToken;

/**
 * Static security token context class.
 */
@ProviderType
public class StaticBasicSecurityTokenContext implements ILightSecurityTokenContext {

	private static final long serialVersionUID = -8235043372327300477L;
	
	/** The current light security token. */
	private static ILightSecurityToken lightSecurityToken;

	/**
	 * Gets current security token.
	 *
	 * @return the current security token,
	 * or null if no light security token has been set.
	 */
	@Override
	public synchronized ILightSecurityToken getCurrentLightSecurityToken() {
		return StaticBasicSecurityTokenContext.lightSecurityToken;
	}
	
	/**
	 * Sets the current light security token.
	 *
	 * @param lightSecurityToken the new current light security token, shared by all instances
	 */
	@edu.umd.cs.findbugs.annotations.SuppressWarnings("ST_WRITE_TO_STATIC_FROM_INSTANCE_METHOD")
	@Override
	public synchronized void setCurrentLightSecurityToken(ILightSecurityToken lightSecurityToken) {
		//This is intentional here
		StaticBasicSecurityTokenContext.lightSecurityToken = lightSecurityToken;
	}

}
