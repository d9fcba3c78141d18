/*
 * Creates consumers that read at most one message from an MQ queue per call, with connection
 * settings, credentials, queue name and wait time all taken from an attribute context.
 * receiveMessage builds a fresh connection factory, opens and starts a connection, creates a
 * non-transacted session, waits for one message and passes its text to the handler, then closes
 * session and connection on every path. JMS failures in that sequence become a system exception
 * carrying the queue name and the context text.
 */
package com.zalmeto.eda.enterprise.mq;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerException;
import com.zalmeto.eda.enterprise.core.utils.ExceptionHandler;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeUtils;
import com.zalmeto.eda.security.util.LoggerUtilities;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JmsMessageReceiverFactory implements MessageReceiverFactory {

    private static final transient Logger LOG = LoggerFactory.getLogger(JmsMessageReceiverFactory.class);

    /**
     * Returns a new consumer per call; its wait time is fixed when it is created, while connection
     * settings are read again on each receive.
     */
    public final MessageConsumer createMessageConsumer(AttributeContext context, Message message) throws InterfaceBrokerException {
        return new MessageConsumerImpl(context);
    }    

    private static class MessageConsumerImpl implements MessageConsumer {

        private final AttributeContext context;
        private static final int WAIT_ONE_SECOND = 1000;
        private int waitTime = WAIT_ONE_SECOND;
        
        private MqConnectionConfiguration connectionConfiguration(AttributeContext context) throws InterfaceBrokerException{
        	return new MqConnectionConfiguration.MqConnectionConfigurationBuilder().build(context);
        }
        
        MessageConsumerImpl(AttributeContext context) {
            this.context = context;
            // Replaces the field default with the context's waitTime, read once here, so later
            // changes to that attribute do not affect this consumer.
            waitTime = waitTime();
        }

        @Override
		public void receiveMessage(IncomingMessageConsumer handler) throws InterfaceBrokerException {
            // connection factory is constructed at receive time
        	QueueConnectionFactory cf = connectionConfiguration(context).getQueueConnectionFactory();
            QueueConnection c = null;
            QueueSession session = null;
            try {
                 c = cf.createQueueConnection(AttributeUtils.getString(" ", context.getAttributeValue("username")), AttributeUtils.getString(" ", context.getAttributeValue("password")));
                 // A connection must be started before its consumers can be delivered any message.
                 c.start();
                 session = createSession(c);
                 // receive returns null when waitTime elapses with no message, and message() turns
                 // that into an empty body, so a timeout reaches the handler as "" rather than as
                 // an error. The session acknowledges automatically, so the message leaves the
                 // queue on receipt even if the handler fails afterwards.
                 String body = message(createConsumer(session, createQueue(session)).receive(waitTime));
                 handler.setBody(body);
            } catch (JMSException ex) {
                throw ExceptionHandler.handleSystemException(ErrorCodeConstants.ERROR_CREATE_SESSION, ex, queueName(), context.toString());
            } finally {
                // The session is closed before its connection; each close helper builds an
                // exception for its own failure but does not throw it, so the next close still
                // runs.
                closeQuietly(session);
                closeQuietly(c);
            }
        }

        private void closeQuietly(QueueConnection c) {
            try {
                if (c != null) {
                    c.stop();
                    c.close();
                }
            } catch (JMSException ex) {
                
                ExceptionHandler.handleSystemException(ErrorCodeConstants.ERROR_CLOSING_CONNECTION, ex, queueName(), context.toString());
            }
        }

        private void closeQuietly(QueueSession session) {
            try {
                if (session != null) {
                    session.close();
                }
            } catch (JMSException ex) {
                ExceptionHandler.handleSystemException(ErrorCodeConstants.ERROR_CLOSING_SESSION, ex, queueName(), context.toString());
            }
        }

        private QueueSession createSession(QueueConnection c) throws JMSException {
            return c.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
        }

        private Queue createQueue(QueueSession session) throws JMSException {
            return session.createQueue(queueName());
        }

        private javax.jms.MessageConsumer createConsumer(QueueSession session, Queue queue) throws JMSException {
            return session.createConsumer(queue);
        }

        private String message(javax.jms.Message receivedMessage) throws JMSException {
            if (receivedMessage == null) {
                return "";
            }
            if (receivedMessage instanceof TextMessage) {
                return ((TextMessage) receivedMessage).getText();
            }
            // Messages that are neither null nor text, such as bytes messages, are passed on as
            // their toString form, not their content.
            return receivedMessage.toString();
        }

        private String queueName() {
            return context.getAttributeValue("queueName");
        }

        /**
         * Reads waitTime in milliseconds; a blank or non-numeric value falls back to 1000, e.g.
         * "abc" logs a warning and yields 1000. "0" parses to 0, which makes receive block until a
         * message arrives.
         */
        private int waitTime() {
            String value = context.getAttributeValue("waitTime");
            if (StringUtils.isBlank(value)) {
                LOG.debug(LoggerUtilities.getSLF4JMessage("Use default wait time value [{}]", WAIT_ONE_SECOND));
                return WAIT_ONE_SECOND;
            }
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException invalidFormat) {
                LOG.warn(LoggerUtilities.getSLF4JMessage("Invalid wait time value [{}]", value));
                return WAIT_ONE_SECOND;
            }
        }
    }
}
