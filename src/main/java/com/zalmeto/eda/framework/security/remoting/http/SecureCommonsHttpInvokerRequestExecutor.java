/*
 * Adds security headers to each outgoing Spring HTTP invoker POST, built from the current light
 * security token. The token context comes from an injected instance if one is set, otherwise from
 * the static SecurityTokenContext registry looked up by the configured context type. Header values
 * come from the optional supplier function, or from SecurityHeadersHelper when no supplier is set.
 * When there is no current token, the POST is sent unchanged.
 */
package com.zalmeto.eda.framework.security.remoting.http;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.security.interfaces.ILightSecurityTokenContext;
import com.zalmeto.eda.framework.security.interfaces.LightSecurityTokenContextType;
import com.zalmeto.eda.framework.security.internal.SecurityHeadersHelper;
import com.zalmeto.eda.security.auth.api.interfaces.ILightSecurityToken;

import java.io.IOException;
import java.util.Map;
import java.util.function.Function;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.springframework.remoting.httpinvoker.HttpComponentsHttpInvokerRequestExecutor;
import org.springframework.remoting.httpinvoker.HttpInvokerClientConfiguration;

/**
 * Invoker Request Executor that extends Apache HttpComponents and adds security headers to each request.
 *
 */
@ProviderType
public class SecureCommonsHttpInvokerRequestExecutor extends HttpComponentsHttpInvokerRequestExecutor {

    /**
     * The default chunk size is 2KB.
     */
    @Deprecated
    public static final int DEFAULT_CHUNK_SIZE = 2 * 1024;

    /**
     * When non-null, this context takes precedence over the type-based registry lookup.
     */
    private ILightSecurityTokenContext lightSecurityTokenContext;

    /**
     * Used only when no context was injected; it is the key for
     * SecurityTokenContext.getLightSecurityTokenContext.
     */
    private LightSecurityTokenContextType lightSecurityTokenContextType;

    /**
     * Optional mapping from token to header name/value pairs; null selects the default helper.
     */
    private Function<ILightSecurityToken, Map<String, String>> securityHeaderSupplier;

    public SecureCommonsHttpInvokerRequestExecutor() {
        super();
    }

    public SecureCommonsHttpInvokerRequestExecutor(HttpClient httpClient) {
        super(httpClient);
    }

    public SecureCommonsHttpInvokerRequestExecutor(ILightSecurityTokenContext lightSecurityTokenContext) {
        super();
        this.lightSecurityTokenContext = lightSecurityTokenContext;
    }

    public void setSecurityHeaderSupplier(Function<ILightSecurityToken, Map<String, String>> headerSupplier) {
        this.securityHeaderSupplier = headerSupplier;
    }

    public void setLightSecurityTokenContextType(LightSecurityTokenContextType lightSecurityTokenContextType) {
        this.lightSecurityTokenContextType = lightSecurityTokenContextType;
    }

    public void setLightSecurityTokenContext(ILightSecurityTokenContext lightSecurityTokenContext) {
        this.lightSecurityTokenContext = lightSecurityTokenContext;
    }

    /**
     * Lets the superclass build the POST for the target URL, then appends one header per map
     * entry.
     */
    @Override
    protected HttpPost createHttpPost(HttpInvokerClientConfiguration config) throws IOException {
        HttpPost httpPost = super.createHttpPost(config);

        ILightSecurityTokenContext securityTokenContext;
        if (this.lightSecurityTokenContext != null) {
            securityTokenContext = this.lightSecurityTokenContext;
        } else {
            // A context must be registered under this type beforehand, since the lookup result is
            // dereferenced on the next step.
            securityTokenContext = SecurityTokenContext.getLightSecurityTokenContext(lightSecurityTokenContextType);
        }

        if (securityTokenContext.getCurrentLightSecurityToken() == null) {
            return httpPost;
        }

        ILightSecurityToken token = securityTokenContext.getCurrentLightSecurityToken();
        if (token == null) {
            return httpPost;
        }

        // For example, a supplier returning a map with two entries yields two added headers.
        Map<String, String> securityHeaders = (this.securityHeaderSupplier == null) ? SecurityHeadersHelper.generateSecurityHeaders(token) : this.securityHeaderSupplier.apply(token);

        // Add the security headers
        for (Map.Entry<String, String> securityHeader : securityHeaders.entrySet()) {
            // addHeader appends rather than replaces, so a name already present on the POST ends
            // up with two values.
            httpPost.addHeader(securityHeader.getKey(), securityHeader.getValue());
        }

        return httpPost;
    }

}
