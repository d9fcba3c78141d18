package com.zalmeto.eda.framework.security.internal;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.security.interfaces.IWebLightSecurityToken;
import com.zalmeto.eda.security.auth.api.implementation.LightSecurityToken;

import java.util.List;

/**
 * Light security token used for the web.
 */
@ProviderType
public class WebLightSecurityToken extends LightSecurityToken implements IWebLightSecurityToken {

	private static final long serialVersionUID = 553598363183009253L;

	private String activeGroupId;

	/**
	 * Creates a new instance of {@code WebLightSecurityToken}.
	 */
	public WebLightSecurityToken() {
		super();
	}

	/**
	 * Creates a new instance of {@code WebLightSecurityToken} with the specified underlying objects.
	 * 
	 * @param underlyingObjects The underlying objects.
	 */
	public WebLightSecurityToken(final List<Object> underlyingObjects) {
		super(underlyingObjects);
	}

	/**
	 * Creates a new instance of {@code WebLightSecurityToken} with the specified underlying object.
	 * 
	 * @param underlyingObject The underlying object.
	 */
	public WebLightSecurityToken(final Object underlyingObject) {
		super(underlyingObject);
	}

	@Override
	public String getActiveGroupId() {
		return activeGroupId;
	}

	public void setActiveGroupId(String activeGroupId) {
		this.activeGroupId = activeGroupId;
	}

}
