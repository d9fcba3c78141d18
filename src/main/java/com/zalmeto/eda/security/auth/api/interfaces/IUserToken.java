package com.zalmeto.eda.security.auth.api.interfaces;

import java.io.Serializable;
import java.util.Map;

/**
 * Container with the basic user info data keys and the user session info containing
 * an instance of {@link ILightSecurityToken}
 */
public interface IUserToken extends Serializable {

    /**
     * The keys for the basic user info data
     */
    enum UserProperties {
        /**
         * getUserProperties is keyed by String rather than by this enum. These names describe the
         * expected entries, so renaming one changes which key callers look for.
         */
        FORENAME, SURNAME, EMAIL, PHONE, MOBILE
    }

    /**
     * Contains the basic user info data
     *
     * @return a Map containing the user's basic info data (see {@link UserProperties})
     */
    Map<String, String> getUserProperties();

    /**
     * Contains the LST instance created for the current user.
     * NOT NULL
     *
     * @return the {@link ILightSecurityToken} instance
     */
    ILightSecurityToken getLightSecurityToken();
}
