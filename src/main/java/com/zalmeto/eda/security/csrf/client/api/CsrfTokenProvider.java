package com.zalmeto.eda.security.csrf.client.api;

/**
 * Supplies a CSRF token.
 */
public interface CsrfTokenProvider {

    /**
     * @return the token, or null when none could be obtained
     * @throws InvalidConfigurationException if the configuration does not allow to obtain a token
     */
    String getCsrfToken() throws InvalidConfigurationException;
}
