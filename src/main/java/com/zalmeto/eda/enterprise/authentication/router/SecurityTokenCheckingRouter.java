package com.zalmeto.eda.enterprise.authentication.router;

import com.zalmeto.eda.enterprise.authentication.exception.NoSecurityTokenException;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.router.Router;
import com.zalmeto.eda.framework.security.interfaces.ILightSecurityTokenContext;

import java.util.Map;

public class SecurityTokenCheckingRouter implements Router {
    ILightSecurityTokenContext securityTokenContext;
    Router delegate;

    public SecurityTokenCheckingRouter(ILightSecurityTokenContext securityTokenContext, Router delegate) {
        this.securityTokenContext = securityTokenContext;
        this.delegate = delegate;
    }

    @Override
    public void sendMessageToRoute(String routeName, Message message) throws Exception {
        // Nothing reaches the delegate when this throws, so the message is not sent.
        if (securityTokenContext.getCurrentLightSecurityToken() == null) {
            throw new NoSecurityTokenException();
        }
        delegate.sendMessageToRoute(routeName, message);
    }

    @Override
    public void sendMessageToRoute(String routeName, Message cxMessage, Map<String, Object> headers) throws Exception {
        if (securityTokenContext.getCurrentLightSecurityToken() == null) {
            throw new NoSecurityTokenException();
        }
        delegate.sendMessageToRoute(routeName, cxMessage, headers);
    }
}
