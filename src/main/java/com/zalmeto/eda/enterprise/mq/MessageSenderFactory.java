package com.zalmeto.eda.enterprise.mq;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerException;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;

/**
 * Responsible for selecting the appropriate message sender.
 * 
 */
public interface MessageSenderFactory {

    /**
     * Select a message sender for a specific target.
     * 
     * @param messageSenderContext
     * @param message
     * @return message sender
     * @throws InterfaceBrokerException
     */
    @SuppressWarnings("rawtypes")
    MessageSender getMessageSender(AttributeContext messageSenderContext, Message message)
            throws InterfaceBrokerException;
}
