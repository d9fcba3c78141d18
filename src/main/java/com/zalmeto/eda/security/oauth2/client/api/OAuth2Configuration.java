package com.zalmeto.eda.security.oauth2.client.api;

import java.util.List;

/**
 * Contains properties (client id, client secret, scope and access token URI) required to obtain an access token from server.
 */
public interface OAuth2Configuration {

    /**
     * Implementations' hashCode decides the token cache key, so configurations with equal hashes
     * share one cached token.
     */
    String getClientId();

    void setClientId(String clientId);

    String getClientSecret();

    void setClientSecret(String clientSecret);

    String getAccessTokenUri();

    void setAccessTokenUri(String accessTokenUri);

    String getGrantType();

    void setGrantType(String grantType);

    List<String> getScope();

    void setScope(List<String> scope);

}
