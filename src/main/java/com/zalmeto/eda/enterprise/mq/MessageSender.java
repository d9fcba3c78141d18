package com.zalmeto.eda.enterprise.mq;

import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerException;

/**
 * Transmits messages to a message exchange provider.
 * 
 */
public interface MessageSender<T> {

    /**
     * Transmit a message
     * 
     * @param message to transmit
     * @throws InterfaceBrokerException
     */
    void sendMessage(T message) throws InterfaceBrokerException;
}
