package com.zalmeto.eda.security.csrf.client.api;

/**
 * Creates {@link CsrfTokenProvider}s for a configuration.
 */
public interface CsrfTokenProviderFactory {

    CsrfTokenProvider createCsrfTokenProvider(CsrfConfiguration configuration) throws InvalidConfigurationException;
}
