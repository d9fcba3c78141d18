package com.zalmeto.eda.security.auth.api.interfaces;

/**
 * Describes possible Light Security Token statuses
 *
 */
public enum LightSecurityTokenStatus {

    /**
     * Treat the token as invalid, which has not been authenticated.
     */
    UNAUTHENTICATED,

    /**
     * Treat the token as valid and authenticated.
     */
    AUTHENTICATED,

    /**
     * The token is marked for disconnection at next user request
     */
    DISCONNECTING,

    /**
     * The token is marked as disconnected and has to be taken out of service or
     * it will not be possible to connect any user to this token.
     */
    DISCONNECTED;
}
