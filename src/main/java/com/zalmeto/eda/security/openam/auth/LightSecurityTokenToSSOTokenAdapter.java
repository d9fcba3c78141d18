package com.zalmeto.eda.security.openam.auth;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.security.auth.api.exception.EDASecurityException;
import com.zalmeto.eda.security.auth.api.interfaces.ILightSecurityToken;
import com.zalmeto.eda.security.auth.api.interfaces.ILightSecurityTokenAdapter;
import com.zalmeto.eda.security.openam.restclient.AMRESTService;
import com.zalmeto.eda.security.openam.restclient.AMSSOTokenInfo;

/**
 * Adapter class that converts {@link ILightSecurityToken} to {@link AMSSOTokenInfo}.
 *
 */
@ProviderType
public class LightSecurityTokenToSSOTokenAdapter implements ILightSecurityTokenAdapter<AMSSOTokenInfo> {
	/**
	 * Converts {@link ILightSecurityToken} to {@link AMSSOTokenInfo}.
	 *
	 * @param lightSecurityToken {@link ILightSecurityToken}
	 * @return  {@link AMSSOTokenInfo}
	 * @throws EDASecurityException
	 */
	@Override
	public AMSSOTokenInfo adaptLightSecurityToken(final ILightSecurityToken lightSecurityToken)
		throws EDASecurityException {
		AMSSOTokenInfo ssoToken;
		// Any failure in the session lookup, including a null token, reaches callers only as
		// EDASecurityException.
		try {
			ssoToken = AMRESTService.getInstance().getSessionResource().getSessionInfo(lightSecurityToken.getSsoTokenId());
		} catch (Exception ex) {
			throw new EDASecurityException(ex);
		}
		return ssoToken;
	}

	/**
	 * Returns the class this adapter converts to.
	 *
	 * @return  target class.
	 */
	public Class<AMSSOTokenInfo> getAdaptToClass() {
		// The registry can look this adapter up by the class returned here.
		return AMSSOTokenInfo.class;
	}
}
