/*
 * Mutable OAuth2 client settings whose setters belong to the OAuth2Configuration interface,
 * compared and hashed over all five fields.
 */
package com.zalmeto.eda.security.oauth2.client.impl;

import com.zalmeto.eda.security.oauth2.client.api.OAuth2Configuration;

import java.util.List;
import java.util.Objects;

/**
 * Bean implementation of {@link OAuth2Configuration}. Equality and hash code are by value, because
 * {@link OAuth2TokenProvider} caches tokens by the configuration's hash code.
 */
public class OAuth2ConfigurationImpl implements OAuth2Configuration {

    private String clientId;
    private String clientSecret;
    private String accessTokenUri;
    private String grantType;
    private List<String> scope;

    @Override
    public String getClientId() {
        return clientId;
    }

    @Override
    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    @Override
    public String getClientSecret() {
        return clientSecret;
    }

    @Override
    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    @Override
    public String getAccessTokenUri() {
        return accessTokenUri;
    }

    @Override
    public void setAccessTokenUri(String accessTokenUri) {
        this.accessTokenUri = accessTokenUri;
    }

    @Override
    public String getGrantType() {
        return grantType;
    }

    @Override
    public void setGrantType(String grantType) {
        this.grantType = grantType;
    }

    @Override
    public List<String> getScope() {
        return scope;
    }

    @Override
    public void setScope(List<String> scope) {
        this.scope = scope;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof accepts subclasses, so a subclass instance with equal fields counts as equal;
        // any other OAuth2Configuration implementation never does.
        if (!(o instanceof OAuth2ConfigurationImpl)) {
            return false;
        }
        OAuth2ConfigurationImpl other = (OAuth2ConfigurationImpl) o;
        // Scope is compared with List.equals, so the same scopes in another order, such as [read,
        // write] and [write, read], are unequal.
        return Objects.equals(clientId, other.clientId) && Objects.equals(clientSecret, other.clientSecret)
                && Objects.equals(accessTokenUri, other.accessTokenUri) && Objects.equals(grantType, other.grantType)
                && Objects.equals(scope, other.scope);
    }

    @Override
    public int hashCode() {
        // Null fields hash as zero. Since every field feeds the hash, changing any value through a
        // setter after the object has been used as a key gives a different hash code, so set all
        // fields before first use.
        return Objects.hash(clientId, clientSecret, accessTokenUri, grantType, scope);
    }
}
