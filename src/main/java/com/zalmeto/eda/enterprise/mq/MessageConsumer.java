/*
 * Receive operation that delivers what it reads through a caller-supplied incoming handler.
 */
package com.zalmeto.eda.enterprise.mq;

import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerException;

public interface MessageConsumer<T extends IncomingMessageConsumer> {
    void receiveMessage(T handle) throws InterfaceBrokerException;
}
