/*
 * Guards Spring HTTP invoker requests on the server side. Security headers are extracted from each
 * incoming request and turned into a light security token, which is stored on the shared context.
 * Only then does the superclass read and run the remote invocation. If no security headers are
 * present, token generation fails, or no context is configured, the invocation is skipped and the
 * response is 403. Subclasses can extend the check by overriding processHttpHeaders and
 * processError.
 */
package com.zalmeto.eda.framework.security.remoting.http;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.security.interfaces.ILightSecurityTokenContext;
import com.zalmeto.eda.framework.security.internal.SecurityHeadersHelper;
import com.zalmeto.eda.security.auth.api.interfaces.ILightSecurityToken;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.remoting.httpinvoker.HttpInvokerServiceExporter;

/**
 * InvokerServiceExporter that supports receiving security headers
 */
@ProviderType
public class SecureHttpInvokerServiceExporter extends HttpInvokerServiceExporter {

    private static final Logger LOG = LoggerFactory.getLogger(SecureHttpInvokerServiceExporter.class);

    /**
     * Protected so that subclasses can read back the token this class stores.
     */
    protected ILightSecurityTokenContext lightSecurityTokenContext;

    public SecureHttpInvokerServiceExporter(ILightSecurityTokenContext lightSecurityTokenContext) {
        this.lightSecurityTokenContext = lightSecurityTokenContext;
    }

    /**
     * Headers are processed before super.handleRequest, so the token is already in the context
     * while the invocation runs.
     */
    @Override
    public void handleRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        if (!processHttpHeaders(request)) {
            // On rejection the invocation body is never read and no result is written; only the
            // status set by processError is returned.
            processError(request, response);
            return;
        }

        super.handleRequest(request, response);
    }

    /**
     * Parse the header from the request and sets the LightSecurityToken on the LightSecurityTokenContext.
     *
     * @param request
     *
     * @return true if the processing of the HTTP headers was successful, false otherwise
     */
    protected boolean processHttpHeaders(HttpServletRequest request) {
        Set<String> filteredSecurityKeys = SecurityHeadersHelper.filterSecurityKeys(request.getHeaderNames());

        // A request with no recognised security headers is rejected outright rather than run
        // without a token.
        if (filteredSecurityKeys.isEmpty()) {
            return false;
        }

        Map<String, String> secKeyHeaders = new HashMap<>();
        for (String key : filteredSecurityKeys) {
            // Only the first value of each filtered header is kept, since getHeader returns a
            // single value.
            secKeyHeaders.put(key, request.getHeader(key));
        }

        ILightSecurityToken token;
        try {
            token = SecurityHeadersHelper.generateLightSecurityToken(secKeyHeaders);
        } catch (RuntimeException e) {
            LOG.debug(e.getMessage(), e);
            return false;
        }

        // This check follows token generation, so a missing context is reported only for requests
        // that carry valid headers.
        if (this.lightSecurityTokenContext == null) {
            LOG.error("lightSecurityTokenContext property of SecureHttpInvokerServiceExporter is not initialized");
            return false;
        }

        this.lightSecurityTokenContext.setCurrentLightSecurityToken(token);
        return true;
    }

    public void setLightSecurityTokenContext(ILightSecurityTokenContext lightSecurityTokenContext) {
        this.lightSecurityTokenContext = lightSecurityTokenContext;
    }

    /**
     * Sets only the 403 status and writes no body; override to change the error response.
     */
    protected void processError(HttpServletRequest request, HttpServletResponse response) {
        response.setStatus(HttpServletResponse.SC_FORBIDDEN);
    }
}
