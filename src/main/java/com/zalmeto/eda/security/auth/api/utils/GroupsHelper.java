/*
 * Reads one named security property for a token through the supplied authentication service and
 * splits its string value into a list, using a delimiter the caller provides.
 */
package com.zalmeto.eda.security.auth.api.utils;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.security.auth.api.exception.EDASecurityException;
import com.zalmeto.eda.security.auth.api.interfaces.IAuthenticationService;
import com.zalmeto.eda.security.auth.api.interfaces.ILightSecurityToken;
import com.zalmeto.eda.security.util.StringUtils;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class will return the External Groups from a token's security property as a List
 *
 */
@ProviderType
public final class GroupsHelper {

    private static final Logger LOGGER = LoggerFactory.getLogger(GroupsHelper.class);

    /**
     * A private constructor keeps this static-only helper from being instantiated.
     */
    private GroupsHelper() {

    }

    public static List<String> getGroups(
            final ILightSecurityToken token,
            final IAuthenticationService authService,
            final String extGroupsPropertyName,
            final String stringListDelimiterProp) throws EDASecurityException {

        LOGGER.debug("ExternalGroupsHelper.getGroups; starting...");

        // Nothing is caught here, so an EDASecurityException from this lookup or from the parsing
        // below propagates to the caller.
        String strExternalGroups
                = authService.getSecurityProperty(extGroupsPropertyName, token);

        // How a null or empty property value is split is left entirely to StringUtils.
        return StringUtils.parseListFromString(strExternalGroups, stringListDelimiterProp);

    }

}
