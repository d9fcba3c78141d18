/*
 * Adds token extraction from HTTP requests to the authentication service base.
 * getSecurityTokenFromHttpRequest delegates to the internal method and, like the base class
 * wrappers, rethrows the module's own security exceptions unchanged while wrapping any other
 * exception in EDASystemSecurityException. The internal method reads the header named by
 * authnTokenTag, falls back to the Authorization header, and parses the string with the subclass's
 * getSecurityTokenFromStringInternal.
 */
package com.zalmeto.eda.security.auth.api.interfaces;

import com.zalmeto.eda.security.auth.api.exception.EDASecurityException;
import com.zalmeto.eda.security.auth.api.exception.EDASystemSecurityException;
import com.zalmeto.eda.security.web.util.HttpRequestUtil;

import javax.servlet.http.HttpServletRequest;

/**
 * The web authentication service should provide additional HTTP request logic.
 */
public abstract class WebAuthenticationService extends AuthenticationService implements IWebAuthenticationService {

    /**
     * Name of the header read first when extracting a token; set through setAuthnTokenTag.
     */
    private String authnTokenTag;

    public void setAuthnTokenTag(String authnTokenTag) {
        this.authnTokenTag = authnTokenTag;
    }

    public String getAuthnTokenTag() {
        return authnTokenTag;
    }

    /**
     * @see IWebAuthenticationService#getSecurityTokenFromHttpRequest(HttpServletRequest)
     */
    @Override
    public ILightSecurityToken getSecurityTokenFromHttpRequest(HttpServletRequest request) throws EDASecurityException {
        try {
            return getSecurityTokenFromHttpRequestInternal(request);
        } catch (EDASystemSecurityException | EDASecurityException e) {
            throw e;
        } catch (Exception e) {
            throw new EDASystemSecurityException(e);
        }
    }

    /**
     * Internal implementation of {@link #getSecurityTokenFromHttpRequest(HttpServletRequest)}.
     */
    protected ILightSecurityToken getSecurityTokenFromHttpRequestInternal(HttpServletRequest request)
        throws EDASecurityException {
        String token = HttpRequestUtil.getHeaderData(request, authnTokenTag);
        // Only a null result falls back to the Authorization header; an empty string is kept and
        // then rejected as an empty token.
        if (token == null) {
            // Fall-back to authorization header
            token = HttpRequestUtil.getTokenFromAuthorizationHeader(request);
        }

        if (token == null || token.isEmpty()) {
            throw new EDASecurityException("Empty authentication token.");
        }

        return getSecurityTokenFromStringInternal(token);
    }
}
