package com.zalmeto.eda.security.auth.api.interfaces;

import aQute.bnd.annotation.ConsumerType;

import com.zalmeto.eda.security.api.login.url.resolver.api.IWebLoginURLResolver;
import com.zalmeto.eda.security.auth.api.exception.EDASecurityException;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * This interface should be implemented by a web authentication service provider.
 */
@ConsumerType
public interface IWebAuthenticationService extends IAuthenticationService {

    /**
     * Gets ILightSecurityToken instance from http request header.
     *
     * @param request http request instance
     *
     * @return the token carried by the request
     */
    ILightSecurityToken getSecurityTokenFromHttpRequest(HttpServletRequest request) throws EDASecurityException;

    /**
     * Delete the sessions of some specified users.
     *
     * @param sourceUserId User Id of the source user.
     * @param tenantId Tenant Id of the source user.
     * @param impersonatedUserId User Id of the impersonated user.
     * @param authToken Authentication token of the target user session.
     */
    void destroySessions(String sourceUserId, String tenantId, String impersonatedUserId, String authToken) throws Exception;

    /**
     * Override the sessions for the list of user names passed.
     *
     * @param userIds User ids of the target user.
     * @param tenantId Tenant Id of the target user.
     * @param authToken Authentication token of the session.
     */
    void destroySessions(List<String> userIds, String tenantId, String authToken, String sessionTransferToken) throws Exception;

    /**
     * Returns the configured web login URL resolver.
     * @return the configured web login URL resolver.
     */
    IWebLoginURLResolver getLoginUrlResolver();
}
