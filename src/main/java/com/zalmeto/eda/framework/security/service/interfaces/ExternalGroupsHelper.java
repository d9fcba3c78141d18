package com.zalmeto.eda.framework.security.service.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.security.auth.api.exception.EDASecurityException;
import com.zalmeto.eda.security.auth.api.interfaces.IAuthenticationService;
import com.zalmeto.eda.security.auth.api.interfaces.ILightSecurityToken;
import com.zalmeto.eda.security.auth.api.interfaces.TokenTag;
import com.zalmeto.eda.security.auth.api.interfaces.UserSource;
import com.zalmeto.eda.security.auth.api.utils.GroupsHelper;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper class for getting groups associated with external accounts.
 *
 */
@ProviderType
public final class ExternalGroupsHelper {

	/**
	 * Debug output of this helper is controlled through this class's logger.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(ExternalGroupsHelper.class);

	/**
	 * Private constructor; utility class.
	 */
	private ExternalGroupsHelper() {}

	/**
	 * Attempts to retrieve groups associated with the user in the ILightSecurityToken
	 * object passed in. We first verify if user is associated with an internal or
	 * external account. This helps us determine whether we must retrieve groups.
	 *
	 * @param token                   security token object holding user
	 *                                information
	 * @param authService             authentication service object used
	 *                                to retrieve token attributes
	 * @param extGroupsPropertyName   external groups attribute property name
	 * @param stringListDelimiterProp delimiter for strings array
	 * @return list of groups retrieved, or null for internal accounts
	 * @throws EDASecurityException
	 */
	public static List<String> getExternalGroups(final ILightSecurityToken token, final IAuthenticationService authService,
			final String extGroupsPropertyName, final String stringListDelimiterProp) throws EDASecurityException {
		LOGGER.debug("ExternalGroupsHelper.getExternalGroups; starting...");
		// Stays null unless the account is external, so callers must handle null as well as a
		// list.
		List<String> groups = null;
		// only retrieve groups when external account, internal account not require groups.
		final String userSourceName = authService.getSecurityProperty(TokenTag.EDA_SSO_USER_SOURCE.value(), token);
		// A null or empty user source counts as internal and skips the lookup. Any other value is
		// resolved with UserSource.valueOf before it is compared with EXTERNAL.
		if ((userSourceName != null) && !userSourceName.isEmpty()
				&& (UserSource.EXTERNAL.equals(UserSource.valueOf(userSourceName)))) {
			// Property name and delimiter are passed to GroupsHelper as received.
			groups = GroupsHelper.getGroups(token, authService, extGroupsPropertyName, stringListDelimiterProp);
		} else {
			// The guard avoids building the argument array and formatting the message when debug
			// is off.
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug(LoggerUtilities.getMessage(
						"ExternalGroupsHelper.getExternalGroups; skipped; account is internal; tenantId={0}; userId={1}",
						new Object[] { token.getTenantId(), token.getUserId() }));
			}
		}
		return groups;
	}
}
