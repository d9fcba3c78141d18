/*
 * Supplies an MQ queue consumer configured from the attribute context and ignores the message.
 */
package com.zalmeto.eda.enterprise.mq;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerException;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;

/**
 * Construct a MQMessageConsumer.
 * 
 * 
 */
public class MqMessageReceiverFactory implements
        MessageReceiverFactory<IncomingMessageConsumer.HeaderAwareIncomingMessageConsumer> {

    @Override
    public MessageConsumer<IncomingMessageConsumer.HeaderAwareIncomingMessageConsumer> createMessageConsumer(
            AttributeContext ctx, Message message) throws InterfaceBrokerException {

        // Creates a new consumer on each call, so the context's requestTimeout is parsed again
        // each time.
        return new MqMessageConsumer(ctx);
    }
}
