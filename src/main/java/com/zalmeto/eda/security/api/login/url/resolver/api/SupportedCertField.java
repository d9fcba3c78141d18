package com.zalmeto.eda.security.api.login.url.resolver.api;

import aQute.bnd.annotation.ProviderType;

/**
 * Enum for the supported certificate fields
 */
@ProviderType
public enum SupportedCertField {
    /**
     * These are the only supported fields. Renaming a constant changes its name() and valueOf()
     * form.
     */
    DN, CN, UID, MAIL
}
