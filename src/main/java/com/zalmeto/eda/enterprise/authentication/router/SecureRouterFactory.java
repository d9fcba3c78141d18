/*
 * Builds a Router that copies the security token from the shared token context into each outgoing
 * message, optionally wrapped by a router that refuses to send when the context holds no token.
 * The setters configure the factory and only affect routers made by later create calls.
 */
package com.zalmeto.eda.enterprise.authentication.router;

import com.zalmeto.eda.enterprise.core.router.Router;
import com.zalmeto.eda.framework.security.interfaces.ILightSecurityTokenContext;

public class SecureRouterFactory {
    private ILightSecurityTokenContext securityTokenContext;
    private boolean securityTokenRequired = false;
    private String securityTokenKey = null;
    private Router delegateRouter;

    public SecureRouterFactory(ILightSecurityTokenContext securityTokenContext, Router delegateRouter) {
        this.securityTokenContext = securityTokenContext;
        this.delegateRouter = delegateRouter;
    }

    /**
     * The checking router wraps the token-attaching one because the inner router clears the
     * context; in the opposite order the check would always see null and throw.
     */
    public Router create() {
        Router secureRouter = new SecurityTokenAwareRouter(securityTokenContext, delegateRouter);
        if (securityTokenKey != null) {
            ((SecurityTokenAwareRouter)secureRouter).setSecurityTokenKey(securityTokenKey);
        }
        if (securityTokenRequired) {
            secureRouter = new SecurityTokenCheckingRouter(securityTokenContext, secureRouter);
        }
        return secureRouter;
    }

    public void setSecurityTokenRequired(boolean securityTokenRequired) {
        this.securityTokenRequired = securityTokenRequired;
    }

    public void setSecurityTokenKey(String securityTokenKey) {
        this.securityTokenKey = securityTokenKey;
    }
}
