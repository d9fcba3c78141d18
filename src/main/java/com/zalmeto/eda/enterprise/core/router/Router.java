package com.zalmeto.eda.enterprise.core.router;

import com.zalmeto.eda.enterprise.core.api.Message;

import java.util.Map;

/**
 * This is the interface for an implementation of a message router that routes
 * messages to another module.
 *
 */
public interface Router {

    /**
     * Send message to route.
     *
     * @param routeName
     *            the route name to send to
     * @param cxMessage
     *            contains the message details
     * @throws Exception
     *             the exception
     */
    void sendMessageToRoute(String routeName, Message cxMessage) throws Exception;

    /**
     * Send message to route.
     *
     * @param routeName
     *            the route name to send to
     * @param cxMessage
     *            the cx message contains the message details
     * @param headers
     *            the headers
     * @throws Exception
     *             the exception
     */
    void sendMessageToRoute(String routeName, Message cxMessage, Map<String, Object> headers) throws Exception;
}
