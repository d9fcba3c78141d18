package com.zalmeto.eda.security.auth.api.interfaces;

import aQute.bnd.annotation.ProviderType;

/**
 * Consumers obtain services through this registry. The token lookup is meant to pick the service
 * whose type matches the token's service type.
 */
@ProviderType
public interface IAuthenticationServiceRegistry {

    /**
     * Retrieve the default authentication service
     *
     * @return the default authentication service
     */
    IAuthenticationService getDefaultAuthenticationService();

    /**
     * Retrieve the authentication service based on the service type
     *
     * @param serviceType authentication service type
     * @return the authentication service, based on the service type
     */
    IAuthenticationService getAuthenticationService(String serviceType);

    /**
     * Resolves the {@link IAuthenticationService} implementation registered in the bundle with the same type as the provided token.
     *
     * @param securityToken any non null instance of {@link ILightSecurityToken}
     */
    IAuthenticationService getAuthenticationServiceForToken(ILightSecurityToken securityToken);

}
