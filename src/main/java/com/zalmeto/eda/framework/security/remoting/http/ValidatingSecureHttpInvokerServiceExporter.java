/*
 * Adds a validation step to SecureHttpInvokerServiceExporter. After the parent has built the token
 * from the headers and stored it on the context, the token is read back and passed to the
 * authentication service that the registry picks for it. The request proceeds only if validate
 * returns true; otherwise the parent's error handling sends a 403.
 */
package com.zalmeto.eda.framework.security.remoting.http;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.security.interfaces.ILightSecurityTokenContext;
import com.zalmeto.eda.security.auth.api.interfaces.IAuthenticationService;
import com.zalmeto.eda.security.auth.api.interfaces.IAuthenticationServiceRegistry;
import com.zalmeto.eda.security.auth.api.interfaces.ILightSecurityToken;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * InvokerServiceExporter that supports receiving and validating security headers
 *
 * @see SecureHttpInvokerServiceExporter
 */
@ProviderType
public class ValidatingSecureHttpInvokerServiceExporter extends SecureHttpInvokerServiceExporter {

    private static final Logger LOGGER = LoggerFactory.getLogger(ValidatingSecureHttpInvokerServiceExporter.class);

    /**
     * Required at request time; a null registry rejects every request that carries headers.
     */
    private IAuthenticationServiceRegistry authenticationServiceRegistry;

    /**
     * Ctor
     *
     * @param lightSecurityTokenContext
     * @param authenticationServiceRegistry
     */
    public ValidatingSecureHttpInvokerServiceExporter(ILightSecurityTokenContext lightSecurityTokenContext,
            IAuthenticationServiceRegistry authenticationServiceRegistry) {
        super(lightSecurityTokenContext);
        this.authenticationServiceRegistry = authenticationServiceRegistry;
    }

    public void setAuthenticationServiceRegistry(IAuthenticationServiceRegistry authenticationServiceRegistry) {
        this.authenticationServiceRegistry = authenticationServiceRegistry;
    }

    @Override
    protected boolean processHttpHeaders(HttpServletRequest request) {
        // The parent both parses the headers and stores the token, so every failure it reports
        // short-circuits here.
        if (!super.processHttpHeaders(request)) {
            return false;
        }

        // The token is read from the context rather than passed back, because the parent returns
        // only a boolean.
        ILightSecurityToken token = this.lightSecurityTokenContext.getCurrentLightSecurityToken();

        if (this.authenticationServiceRegistry == null) {
            LOGGER.error("authenticationServiceRegistry property of ValidatingSecureHttpInvokerServiceExporter is not initialized");
            return false;
        }

        // The registry chooses the authentication service per token, so different tokens may be
        // validated by different services.
        IAuthenticationService authenticationService = this.authenticationServiceRegistry.getAuthenticationServiceForToken(token);
        try {
            return authenticationService.validate(token);
        } catch (RuntimeException e) {
            LOGGER.error("Error ocurred during token validation.", e);
            return false;
        }
    }
}
