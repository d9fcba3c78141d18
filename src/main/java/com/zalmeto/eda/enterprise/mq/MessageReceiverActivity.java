/*
 * Workflow step that reads one message from a queue into the workflow's message and then follows
 * the "success" or "error" transition. The workflow entry point fetches the message variable,
 * delegates to execute(Message), maps business and system failures to the error transition after
 * recording them, and stores the message back on every path. execute(Message) asks the receiver
 * factory for a consumer and gives it a handler that writes the body under the data key and keeps
 * headers as a map under the header key.
 */
package com.zalmeto.eda.enterprise.mq;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerBusinessException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerCommunicationException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;
import com.zalmeto.eda.enterprise.mq.IncomingMessageConsumer.HeaderAwareIncomingMessageConsumer;
import com.zalmeto.eda.enterprise.mq.component.WmqMessageHeaders;
import com.zalmeto.eda.enterprise.mq.util.WebSphereMQExceptionTranslator;
import com.zalmeto.eda.enterprise.utils.attributes.ParameterizableExecutor;
import com.zalmeto.eda.security.util.LoggerUtilities;

import org.jbpm.api.activity.ActivityBehaviour;
import org.jbpm.api.activity.ActivityExecution;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Message Receiver Activity Class
 * 
 * 
 */
public class MessageReceiverActivity extends MessageActivity implements ParameterizableExecutor<Message, InterfaceBrokerException>, ActivityBehaviour {

    private static final long serialVersionUID = 3140419376494161434L;
    private static final transient Logger LOGGER = LoggerFactory.getLogger(MessageReceiverActivity.class);
    
    private transient MessageReceiverFactory<HeaderAwareIncomingMessageConsumer> messageReceiverFactory;
    
    private String headerKey = "wmqMessageHeaders";
    
    /**
     * Set from the continueOnRequestTimeout attribute; when true, a no-message-available failure
     * is recorded on the message but the step still counts as a success.
     */
    private boolean continueOnRequestTimeout = false;

    /**
     * Default constructor
     */
    public MessageReceiverActivity() {
    }

    /*
     * Execute method
     */
    @Override
    public final void execute(ActivityExecution ae) throws InterfaceBrokerException {
        Message message = (Message) ae.getVariable(getMessageKey());
        LOGGER.debug("Entering JMS Workflow MQGet");
        try {
            execute(message);

            LOGGER.info("[Transaction Status=SUCCESS] Exiting JMS Workflow MQGet");
            // Also reached when a no-message failure was tolerated, so the success transition does
            // not guarantee that a body was received.
            ae.take("success");
        } catch (InterfaceBrokerBusinessException ex) {
            handleError(ex, message);
            LOGGER.info("[Transaction Status=BUSINESS ERROR] Exiting JMS Workflow MQGet");
            ae.take("error");
            return;
        } catch (InterfaceBrokerSystemException ex) {
            handleError(ex, message);
            LOGGER.info("[Transaction Status=SYSTEM ERROR] Exiting JMS Workflow MQGet");
            ae.take("error");
            return;
        } finally {
            // Runs on every path, including communication exceptions, which are not caught here
            // and leave this method after the message is written back.
            ae.setVariable(getMessageKey(), message);
        }
    }

    @Override
    public void execute(Message message) throws InterfaceBrokerException {
        try {
            MessageConsumer<HeaderAwareIncomingMessageConsumer> consumer = messageReceiverFactory.createMessageConsumer(getContext(), message);
            consumer.receiveMessage(new HeaderAwareIncomingMessageConsumer() {
                @Override
                public void setBody(String msg) {
                    message.put(getDataKey(), msg);
                }

                @Override
                public WmqMessageHeaders getHeaders() throws InterfaceBrokerException {
                    Object objectHeaders = message.get(headerKey);
                    // Converts whatever object an earlier step stored under headerKey into
                    // headers; its declared InterfaceBrokerException reaches the consumer.
                    return WmqMessageHeaders.tryCreateFrom(objectHeaders);                    
                }

                @Override
                public void setHeaders(WmqMessageHeaders headers) {
                    // Stored as a plain map, which getHeaders can turn back into headers on a
                    // later call.
                    message.put(headerKey, headers.toMap());
                }
            });
            
        } catch (InterfaceBrokerBusinessException ex) {
            // Only the no-message case can be tolerated; every other business failure is rethrown.
            if (WebSphereMQExceptionTranslator.isNoMessageAvailableException(ex)) {
                if (continueOnRequestTimeout) {
                    LOGGER.debug(LoggerUtilities.getSLF4JMessage("Ignoring {} (no message available) as continueOnRequestTimeout=true", ex.getErrorCodeAsString()));
                    // Recording the code lets later steps tell a timeout apart from a received
                    // message even though the transition is success.
                    message.put(getErrorCodeKey(), ex.getErrorCodeAsString());
                    message.put(getErrorParamKey(), ex.getErrorParams());
                } else {
                    throw ex;
                }
            } else {
                throw ex;
            }
        } catch (InterfaceBrokerSystemException ex) {
            throw ex;
        } catch (InterfaceBrokerCommunicationException ex) {
            throw ex;
        } catch (Exception ex) {
            // Any other exception, including a NullPointerException when no receiver factory was
            // set, becomes system error "00028", which the entry point sends to the error
            // transition.
            throw new InterfaceBrokerSystemException("00028", ex);
        }
    }

    /*
     * Mutator
     */
    public final void setMessageReceiverFactory(MessageReceiverFactory<HeaderAwareIncomingMessageConsumer> factory) {
        this.messageReceiverFactory = factory;
    }
    
    public void setHeaderKey(String headerKey) {
        this.headerKey = headerKey;
    }

    @Override
    public void setParams(String args) throws InterfaceBrokerException {
        super.setParams(args);
        // Must follow super.setParams, which creates the context; parseBoolean yields true only
        // for "true" in any letter case, so a missing or misspelled value means false.
        this.continueOnRequestTimeout = Boolean.parseBoolean(getContext().getAttributeValue("continueOnRequestTimeout"));
    }
}
