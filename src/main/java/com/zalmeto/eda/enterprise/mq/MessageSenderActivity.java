/*
 * Sends the data held in a process Message through a sender that the injected factory picks,
 * either as a jBPM activity or as a direct call. The activity form reads the Message from a
 * process variable and sends it. It then leaves by the "success" transition, or by "error" after
 * business and system failures are passed to handleError. Headers flow both ways through the same
 * Message: the provider reads them from the header key and writes new ones back there, and the
 * activity then stores the Message back into the variable.
 */
package com.zalmeto.eda.enterprise.mq;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerBusinessException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;
import com.zalmeto.eda.enterprise.mq.component.OutgoingMessageProvider;
import com.zalmeto.eda.enterprise.mq.component.WmqMessageHeaders;
import com.zalmeto.eda.enterprise.utils.attributes.ParameterizableExecutor;
import com.zalmeto.eda.security.util.LoggerUtilities;

import org.jbpm.api.activity.ActivityBehaviour;
import org.jbpm.api.activity.ActivityExecution;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Transmits a message to a message exchange provider.
 * <p>
 * The specific message sender is determined by a {@link MessageSenderFactory} using the
 * message in the current process.
 * 
 */
public class MessageSenderActivity extends MessageActivity implements ActivityBehaviour,
        ParameterizableExecutor<Message, InterfaceBrokerException> {

    private static final long serialVersionUID = 9080899553326225418L;
    private static final Logger LOGGER = LoggerFactory.getLogger(MessageSenderActivity.class);

    private transient MessageSenderFactory messageSenderFactory;
    /**
     * Names the Message entry that holds the header map; setHeaderKey can replace this default.
     */
    private String headerKey = "wmqMessageHeaders";

    public final void execute(ActivityExecution execution) throws InterfaceBrokerException {

        Message message = (Message) execution.getVariable(getMessageKey());

        LOGGER.debug("Entering JMS MQPost");

        try {

            execute(message);
            execution.take("success");

            LOGGER.debug("Exiting JMS MQPost");

        } catch (InterfaceBrokerBusinessException ex) {

            handleError(ex, message);
            LOGGER.info("[Transaction Status=BUSINESS ERROR] Exiting JMS MQPost");
            execution.take("error");
            return;

        } catch (InterfaceBrokerSystemException ex) {

            handleError(ex, message);
            LOGGER.info("[Transaction Status=SYSTEM ERROR] Exiting JMS MQPost");
            execution.take("error");
            return;

        } finally {

            // Runs on success, on the handled errors and on any other exception, so headers the
            // sender wrote into the Message reach the process variable in each case.
            execution.setVariable(getMessageKey(), message);
        }
    }

    /**
     * Transmit message data.
     * <p>
     * {@inheritDoc}
     */
    @Override
    public void execute(final Message message) throws InterfaceBrokerException {

        MessageSender messageSender = messageSenderFactory.getMessageSender(getContext(), message);

        LOGGER.debug(LoggerUtilities.getSLF4JMessage("Reading data key [{}]", getDataKey()));
        // Read before the sender is used, so missing data ends the call with a business exception
        // before anything is sent, and the activity then routes it to the error transition.
        final Object data = retrieveDataObjectFrom(message);

        messageSender.sendMessage(new OutgoingMessageProvider() {

            @Override
            public Object getBody() {
                return data;
            }

            @Override
            public WmqMessageHeaders getHeaders() throws InterfaceBrokerException {
                // Built on each call from whatever map is currently stored under the header key.
                return WmqMessageHeaders.tryCreateFrom(message.get(headerKey));
            }

            @Override
            public void setHeaders(WmqMessageHeaders headers) {
                // Stores the headers as a map under the same key that getHeaders reads, so a later
                // read sees them.
                message.put(headerKey, headers.toMap());
            }
        });
    }

    private Object retrieveDataObjectFrom(Message message) throws InterfaceBrokerBusinessException {
        Object data = message.get(getDataKey());
        if (data == null) {
            throw new InterfaceBrokerBusinessException("17001", new String[] { getDataKey() });
        }
        return data;
    }

    public final void setMessageSenderFactory(MessageSenderFactory messageSenderFactory) {
        this.messageSenderFactory = messageSenderFactory;
    }

    public void setHeaderKey(String headerKey) {
        this.headerKey = headerKey;
    }
}
