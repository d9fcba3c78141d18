/*
 * Implements the Router and CamelContextAware contracts by forwarding route sends and Camel
 * context access to a core-module CamelRouter held in one field. A context set here lands on that
 * delegate, so sends use whatever context the current delegate holds.
 */
package com.zalmeto.eda.enterprise.interfacepack.camel;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.router.Router;

import java.util.Map;

import org.apache.camel.CamelContext;
import org.apache.camel.CamelContextAware;

/**
 * CamelRouter backward compatibility. Delegates to the
 * core module.
 * 
 * @deprecated Use com.zalmeto.eda.enterprise.core.router.CamelRouter
 * @see com.zalmeto.eda.enterprise.core.router.CamelRouter
 */
@Deprecated
public class CamelRouter implements Router, CamelContextAware {

    /**
     * Created eagerly, so the setters and getters have a delegate before any injection happens.
     */
    private com.zalmeto.eda.enterprise.core.router.CamelRouter delegate = new com.zalmeto.eda.enterprise.core.router.CamelRouter();

    @Override
    public void sendMessageToRoute(String routeName, Message message) throws Exception {
        delegate.sendMessageToRoute(routeName, message);
    }

    @Override
    public void sendMessageToRoute(String routeName, Message cxMessage, Map<String, Object> headers) throws Exception {
        throw new UnsupportedOperationException("Not yet supported.");
    }

    @Override
    public void setCamelContext(CamelContext camelContext) {
        delegate.setCamelContext(camelContext);
    }

    @Override
    public CamelContext getCamelContext() {
        return delegate.getCamelContext();
    }

    /**
     * Package-private hook for swapping the delegate; a context set earlier stays on the old
     * instance, so set it again afterwards.
     */
    void setDelegate(com.zalmeto.eda.enterprise.core.router.CamelRouter delegate) {
        this.delegate = delegate;
    }

}
