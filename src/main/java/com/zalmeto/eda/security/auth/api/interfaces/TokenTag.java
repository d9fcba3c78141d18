/*
 * Names the keys under which single sign-on data about a token is kept: tenant ID source and
 * request tag, expected and actual tenant IDs, security service, user ID, user source, user
 * details and authentication chain. Each constant holds its key string, returned by value();
 * isExternalAccount, for example, reads EDA_SSO_USER_SOURCE.value() through getSecurityProperty.
 */
package com.zalmeto.eda.security.auth.api.interfaces;

import aQute.bnd.annotation.ProviderType;

/**
 * Contains the supported headers data.
 */
@ProviderType
public enum TokenTag {
    EDA_SSO_TENANT_ID_SOURCE("edaSSO_tenantIdSource"),
    EDA_SSO_TENANT_ID_REQUEST_TAG("edaSSO_tenantIdRequestTag"),
    EDA_SSO_EXPECTED_TENANT_ID("edaSSO_expectedTenantId"),
    EDA_SSO_ACTUAL_TENANT_ID("edaSSO_actualTenantId"),
    EDA_SSO_SECURITY_SERVICE("edaSSO_securityService"),
    EDA_SSO_USER_ID("edaSSO_userId"),
    EDA_SSO_USER_SOURCE("edaSSO_userSource"),
    EDA_SSO_USER_DETAILS_FORENAME("edaSSO_userDetails_forename"),
    EDA_SSO_USER_DETAILS_SURNAME("edaSSO_userDetails_surname"),
    EDA_SSO_USER_DETAILS_EMAIL("edaSSO_userDetails_email"),
    EDA_SSO_USER_DETAILS_PHONE("edaSSO_userDetails_phone"),
    EDA_SSO_USER_DETAILS_MOBILE_PHONE("edaSSO_userDetails_mobilePhone"),
    EDA_SSO_USER_DETAILS_TIMEZONE("edaSSO_userDetails_timezone"),
    EDA_SSO_AUTHN_CHAIN("edaSSO_authn_chain")
    ;

    private final String val;

    TokenTag(String val) {
        this.val = val;
    }

    public String value() {
        return val;
    }
}
