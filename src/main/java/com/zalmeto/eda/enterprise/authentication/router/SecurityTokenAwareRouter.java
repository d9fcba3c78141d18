/*
 * Passes each message to a delegate router after moving the security token out of the token
 * context and into the message under securityTokenKey. Both send variants read the token, store it
 * only when present, clear the context, then delegate, so a token rides on at most one send unless
 * the context is set again.
 */
package com.zalmeto.eda.enterprise.authentication.router;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.router.Router;
import com.zalmeto.eda.framework.security.interfaces.ILightSecurityTokenContext;
import com.zalmeto.eda.security.auth.api.interfaces.ILightSecurityToken;

import java.util.Map;

public class SecurityTokenAwareRouter implements Router {
    ILightSecurityTokenContext securityTokenContext;
    Router delegate;
    /**
     * Default message key, replaced when the factory is given a key.
     */
    String securityTokenKey = "security.token";

    public SecurityTokenAwareRouter(ILightSecurityTokenContext securityTokenContext, Router delegate) {
        this.securityTokenContext = securityTokenContext;
        this.delegate = delegate;
    }

    @Override
    public void sendMessageToRoute(String routeName, Message message) throws Exception {
        ILightSecurityToken token = getSecurityToken();
        if (token != null) {
            message.put(securityTokenKey, token);
        }
        // Clearing runs even when no token was found and before the delegate call, so the context
        // is already empty if the delegate throws.
        clearSecurityToken();

        delegate.sendMessageToRoute(routeName, message);
    }

    @Override
    public void sendMessageToRoute(String routeName, Message cxMessage, Map<String, Object> headers) throws Exception {
        ILightSecurityToken token = getSecurityToken();

        if (token != null) {
            cxMessage.put(securityTokenKey, token);
        }
        clearSecurityToken();

        delegate.sendMessageToRoute(routeName, cxMessage, headers);
    }

    private ILightSecurityToken getSecurityToken() {
        return securityTokenContext.getCurrentLightSecurityToken();
    }

    private void clearSecurityToken() {
        securityTokenContext.setCurrentLightSecurityToken(null);
    }

    public void setSecurityTokenKey(String securityTokenKey) {
        this.securityTokenKey = securityTokenKey;
    }
}
