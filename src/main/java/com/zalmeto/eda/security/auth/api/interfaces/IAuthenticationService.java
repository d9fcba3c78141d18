package com.zalmeto.eda.security.auth.api.interfaces;

import aQute.bnd.annotation.ConsumerType;

import com.zalmeto.eda.security.auth.api.exception.EDASecurityException;

import java.util.Map;

/**
 * This interface should be implemented by authentication service providers.
 */
@ConsumerType
public interface IAuthenticationService {

    /**
     * Returns the type of concrete authentication service implementation which is provided by each bundle.
     *
     * @return the type of concrete authentication service implementation
     */
    String getServiceType();

    /**
     * Logs into an authentication service using a userId and password.
     * This method returns a {@link ILightSecurityToken} instance which contains the SSO token ID, user id, abd other user info and attributes.
     *
     * @param userId   User Id
     * @param password User password
     * @param tenantId Tenant ID
     * @return {@code ILightSecurityToken} instance containing the SSO information in case of successful logging.
     */
    ILightSecurityToken login(String userId, String password, String tenantId) throws EDASecurityException;

    /**
     * Logs into an authentication service using a userId and password.
     * Returns a {@link ILightSecurityToken} instance which contains the SSO token ID, user id, abd other user info and attributes.
     *
     * @param userId   User Id
     * @param password User password
     * @param tenantId Tenant ID
     * @param serviceId Service ID
     * @return {@code ILightSecurityToken} instance containing the SSO information in case of successful logging.
     */
    ILightSecurityToken login(String userId, String password, String tenantId, String serviceId) throws EDASecurityException;

    /**
     * Logs into an authentication service using a userId and password.
     * This method returns a {@link ILightSecurityToken} instance which contains the SSO token ID, user id, abd other user info and attributes.
     *
     * @param userId    User Id
     * @param password  User password
     * @param tenantId  Tenant ID
     * @param serviceId Service ID
     * @param headers   header data to be transferred downstream
     * @return {@code ILightSecurityToken} instance containing the SSO information in case of successful logging.
     */
    ILightSecurityToken login(String userId, String password, String tenantId, String serviceId, Map<String, String> headers)
            throws EDASecurityException;

    /**
     * Logs out from an authentication service. The current user will be logged out and the SSO token will be invalidated.
     *
     * @param securityToken User SSO token
     */
    void logout(ILightSecurityToken securityToken);


    /**
     * Logs out from an authentication service. The current user will be logged out and the SSO token will be invalidated.
     *
     * @param securityToken User SSO token
     * @param headers   header data to be transferred downstream
     */
    void logout(ILightSecurityToken securityToken, Map<String, String> headers);


    /**
     * Authenticates with an SSO token. This is used for authorization and checking SSO transfer.
     *
     * @param securityToken User SSO token
     * @return true if token is validated
     */
    boolean validate(ILightSecurityToken securityToken);

    /**
     * Gets a SSO information from a SSO token.
     *
     * @param propertyName  Property name which is needed
     * @param securityToken User SSO token
     * @return Property corresponding to the user
     */
    String getSecurityProperty(String propertyName, ILightSecurityToken securityToken) throws EDASecurityException;

    /**
     * Refresh a securityToken.
     *
     * @param securityToken Security token
     * @return light security token
     */
    ILightSecurityToken refreshTokenParams(ILightSecurityToken securityToken) throws EDASecurityException;

    /**
     * Retrieves all available SSO info data for the specified SecurityToken.
     *
     * @param securityToken the SecurityToken (NOT NULL)
     * @return {@code ISSOData} the container whit all SSO data
     */
    ISSOData getSSOData(ILightSecurityToken securityToken);

    /**
     * Return true if the user, that the token is associated with, is externally-managed
     *
     * @param securityToken ILightSecurityToken which contains the information required to identify a user
     * @return boolean true is externally-managed
     */
    boolean isExternalAccount(ILightSecurityToken securityToken) throws EDASecurityException;


    /**
     * Build an ILightSecurityToken instance from the provided token
     *
     * @param token a String representation of a pre-existing authentication token
     * @return a valid LST instance representing the provided token
     */
    public ILightSecurityToken getSecurityTokenFromString(String token)
            throws EDASecurityException;
}
