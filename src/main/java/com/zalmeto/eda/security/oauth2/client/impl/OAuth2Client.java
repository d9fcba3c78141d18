package com.zalmeto.eda.security.oauth2.client.impl;

import com.zalmeto.eda.security.oauth2.client.api.OAuth2Configuration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.oauth2.client.token.DefaultAccessTokenRequest;
import org.springframework.security.oauth2.client.token.grant.client.ClientCredentialsAccessTokenProvider;
import org.springframework.security.oauth2.client.token.grant.client.ClientCredentialsResourceDetails;
import org.springframework.security.oauth2.common.OAuth2AccessToken;

/**
 * Provides access to configurable OAuth2 client.
 */
public class OAuth2Client {

    private static final Logger LOGGER = LoggerFactory.getLogger(OAuth2Client.class);

    private static final String CLIENT_CREDENTIALS_GRANT = "client_credentials";

    private OAuth2Configuration configuration;

    /**
     * Constructs OAuth2Client with specified configuration.
     *
     * @param configuration Contains properties (client id, client secret, scope and access token URI) required to obtain
     *                      an access token from server.
     */
    public OAuth2Client(OAuth2Configuration configuration) {
        // Only the reference is kept, so values set on the configuration afterwards are read when
        // a token is next requested.
        this.configuration = configuration;
    }

    /**
     * Obtains access token from <tt>AccessTokenUri</tt> configured in the <tt>OAuth2Configuration</tt>.
     *
     * @return OAuth2 access token from <tt>AccessTokenUri</tt> location.
     */
    OAuth2AccessToken obtainAccessToken() {
        String grantType = configuration.getGrantType();
        // A missing or other grant type only logs a warning; the request below still goes through
        // the client-credentials provider.
        if (grantType == null || grantType.isEmpty() || !grantType.equals(CLIENT_CREDENTIALS_GRANT)) {
                LOGGER.warn("The configured authorization grant is not supported!");
        }

        // A new provider and resource are built on every call, so each request reflects the
        // configuration as it is now.
        ClientCredentialsAccessTokenProvider provider = new ClientCredentialsAccessTokenProvider();
        ClientCredentialsResourceDetails resource = getClientCredentialsResources(configuration);

        // The request carries no extra parameters; failures surface as Spring OAuth2 runtime
        // exceptions for the caller to handle.
        return provider.obtainAccessToken(resource, new DefaultAccessTokenRequest());
    }

    /**
     * Copies each configuration value into Spring's resource details, including the grant type and
     * scope list as given.
     */
    private ClientCredentialsResourceDetails getClientCredentialsResources(OAuth2Configuration configuration) {
        ClientCredentialsResourceDetails resource = new ClientCredentialsResourceDetails();
        resource.setClientId(configuration.getClientId());
        resource.setClientSecret(configuration.getClientSecret());
        resource.setAccessTokenUri(configuration.getAccessTokenUri());
        resource.setGrantType(configuration.getGrantType());
        resource.setScope(configuration.getScope());

        return resource;
    }
}
