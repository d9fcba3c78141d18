/*
 * Carries one HTTP call: the host, path, method and port held by HttpConfiguration, plus headers,
 * a string body with its charset, and flags HttpExecutorFactoryImpl reads when building the
 * client. A null proxy configuration tells that factory to connect directly, and ignoreCookieStore
 * chooses its cookie spec.
 */
package com.zalmeto.eda.enterprise.http;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;

import java.util.HashMap;
import java.util.Map;

public final class HttpRequest extends HttpConfiguration {

    private Map<String, String> headers;

    private String entityData;

    private String entityCharset;

    private boolean ignoreInternalServerError = false;

    private boolean ignoreCookieStore = false;

    private ProxyConfiguration proxyConfiguration = null;

    public HttpRequest(String host, String path, String httpMethod, int port)
            throws CoreBusinessException {

        // The superclass setters run first and can throw CoreBusinessException, in which case no
        // object is returned.
        setHost(host);
        setPath(path);
        setHttpMethod(httpMethod);
        setPort(port);

        this.headers = new HashMap<>();
    }


    /**
     * Merges into the live header map, so a key already present takes the new value; null or empty
     * input is a no-op.
     */
    public void addHeaders(Map<String, String> headers) {
        if (null == headers || headers.isEmpty()) {
            return;
        }
        getHeaders().putAll(headers);
    }

    public void addParameters(Map<String, Object> parameters) {
        if (null == parameters || parameters.isEmpty()) {
            return;
        }
        getParameters().putAll(parameters);
    }

    /**
     * Returns the stored map itself, so callers can add or remove headers directly.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setEntityCharset(String entityCharset) {
        this.entityCharset = entityCharset;
    }

    public void setEntityData(String entityData) {
        this.entityData = entityData;
    }

    public String getEntityCharset() {
        return entityCharset;
    }

    public String getEntityData() {
        return entityData;
    }

    public void setIgnoreInternalServerError(boolean flag) {
        this.ignoreInternalServerError = flag;
    }

    public boolean isIgnoreInternalServerError() {
        return ignoreInternalServerError;
    }

    public ProxyConfiguration getProxyConfiguration() {
        return proxyConfiguration;
    }

    public void setProxyConfiguration(ProxyConfiguration proxyConfiguration) {
        this.proxyConfiguration = proxyConfiguration;
    }

    public void setIgnoreCookieStore(boolean flag) {
        this.ignoreCookieStore = flag;
    }

    public boolean isIgnoreCookieStore() {
        return this.ignoreCookieStore;
    }
}
