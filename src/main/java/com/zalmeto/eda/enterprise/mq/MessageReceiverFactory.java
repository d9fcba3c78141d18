/*
 * Creates a message consumer for a given attribute context and message, typed by the kind of
 * incoming handler it accepts.
 */
package com.zalmeto.eda.enterprise.mq;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerException;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;

public interface MessageReceiverFactory<T extends IncomingMessageConsumer> {
    MessageConsumer<T> createMessageConsumer(AttributeContext context, Message message) throws InterfaceBrokerException;
}
