/*
 * Acts as a Camel processor step that fills a Message with data received from a messaging source.
 * It takes the Message from the exchange's in body and asks the injected receiver factory for a
 * consumer built from the attribute context and that message. The consumer hands back a body
 * string, which is stored under the data key. The same Message, now holding the received data,
 * becomes the out body.
 */
package com.zalmeto.eda.enterprise.mq;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.security.util.LoggerUtilities;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Generic message receiver
 * 
 */
public class MessageReceiverProcessor extends MessageActivity implements Processor {

    private static final transient Logger LOGGER = LoggerFactory.getLogger(MessageReceiverProcessor.class);

    /**
     * Must be injected through the setter before process runs, because process asks it for a fresh
     * consumer on each exchange.
     */
    private transient MessageReceiverFactory messageReceiverFactory;

    public final void setMessageReceiverFactory(MessageReceiverFactory messageReceiverFactory) {
        this.messageReceiverFactory = messageReceiverFactory;
    }

    /**
     * Fetch a message using an appropriate MessageConsumer.
     * 
     * {@inheritDoc}
     */
    @Override
    public void process(Exchange exchange) throws Exception {

        LOGGER.debug("Entering message receiver processor");
        LOGGER.debug(LoggerUtilities.getSLF4JMessage("[Attribute Context={}]", getContext().toString()));

        final Message message = exchange.getIn().getBody(Message.class);
        LOGGER.debug(LoggerUtilities.getSLF4JMessage("[Message={}]", message.toString()));

        MessageConsumer messageConsumer = messageReceiverFactory.createMessageConsumer(getContext(), message);

        messageConsumer.receiveMessage(new IncomingMessageConsumer() {

            @Override
            public void setBody(String body) {
                // Writes into the same Message instance that is set as the out body below,
                // replacing any value already under the data key.
                message.put(getDataKey(), body);
            }
        });

        exchange.getOut().setBody(message);
        
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(LoggerUtilities.getSLF4JMessage("[Attribute Context={}]", getContext().toString()));
            LOGGER.debug(LoggerUtilities.getSLF4JMessage("[Message={}]", message.toString()));
        }
        LOGGER.info("Exiting message receiver processor");
    }
}
