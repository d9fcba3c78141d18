package com.zalmeto.eda.framework.security.internal;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.security.interfaces.ILightSecurityTokenContext;
import com.zalmeto.eda.security.auth.api.interfaces.ILightSecurityToken;

/**
 * Security token context that supplies the ability to get the current active
 * Security Token of the calling thread.
 */
@ProviderType
public class ThreadLocalSecurityTokenContext implements ILightSecurityTokenContext {

	private static final long serialVersionUID = -8332000739917553807L;
	
	/**
	 * Holds the security token of each thread.
	 */
	private ThreadLocal<ILightSecurityToken> current = new ThreadLocal<>();

	/**
	 * Simple constructor with no parameters;
	 */
	public ThreadLocalSecurityTokenContext() {
	}

	/**
	 * Sets the current security token.
	 *
	 * @param aSecurityToken
	 *                       the new current security token.
	 */
	@Override
	public void setCurrentLightSecurityToken(final ILightSecurityToken aSecurityToken) {
		this.current.set(aSecurityToken);

	}

	/**
	 * Gets the current security token.
	 *
	 * @return the current security token
	 */
	@Override
	public ILightSecurityToken getCurrentLightSecurityToken() {
		return this.current.get();
	}
}
