package com.zalmeto.eda.security.auth.api.interfaces;

import aQute.bnd.annotation.ConsumerType;

import java.io.Serializable;
import java.util.List;

/**
 * Provides read access to the contents of Light Security Token.
 *
 */
@ConsumerType
public interface ILightSecurityToken extends Serializable, Cloneable {

    /**
     * Return the user id known to the security service
     */
    String getUserId();

    /**
     * Return the tenant id the token is bound to
     */
    String getTenantId();

    /**
     * Return the security token ID
     */
    String getSsoTokenId();

    /**
     * Returns the ticket's service type
     */
    String getServiceType();

    /**
     * Returns the credentials byte array
     */
    byte[] getPassword();

    /**
     * Returns the encryption version of the LST
     */
    int getEncryptionVersion();

    /**
     * Returns the timestamp at which the token was generated
     */
    long getTimestamp();

    /**
     * Returns the timestamp of the last token refresh
     */
    long getRefreshTimestamp();

    /**
     * Sets the timestamp of the last token refresh
     */
    void setRefreshTimestamp(long refreshTimestamp);

    /**
     * Returns the status of the light security token
     */
    LightSecurityTokenStatus getStatus();

    /**
     * Sets the status of the light security token
     */
    void setStatus(LightSecurityTokenStatus status);

    /** Creates and returns a copy of this object with the password erased. */
    ILightSecurityToken cloneWithoutPassword();

    /**
     * Get the list of internal roles granted to the user. This method is for internal roles only and it may return roles with multiple values
     * per role.
     *
     * @return List of roles in the format "roleName = roleValue" for internal roles only
     */
    List<String> getUserRolesInternal();

    /**
     * Get the list of external roles granted to the user. This method is for external roles only and it may return roles with multiple values
     * per role.
     *
     * @return List of roles in the format "roleName = roleValue" for external roles only
     */
    List<String> getUserRolesExternal();

    /**
     * Get the list of permissions granted to the user.
     *
     * @return List of user permissions
     */
    List<String> getUserPermissions();
}
