/*
 * Sends the "data" value as one JMS message to a queue resolved from the incoming "header" value,
 * with the "queueName" parameter as the default. It then replaces "header" with the headers read
 * back from the sent message. Building, labelling and sending all happen inside one producer
 * callback, and any JMS failure is raised as business error 31002, which the base class turns into
 * the "error" transition.
 */
package com.zalmeto.eda.enterprise.jms.ipf;

import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerBusinessException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;
import com.zalmeto.eda.enterprise.jms.config.RuntimeConfiguration;
import com.zalmeto.eda.enterprise.jms.utils.JmsHeaderExtractor;
import com.zalmeto.eda.enterprise.jms.utils.JmsHeaders;

import java.util.Map;

import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageProducer;
import javax.jms.Session;

import org.springframework.jms.JmsException;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.jms.core.ProducerCallback;

public final class JmsPostActivity extends BaseActivityBehaviour {

    private static final long serialVersionUID = 5887237904542003523L;

    static final String PARAM_DATA = "data";
    static final String PARAM_HEADER = "header";
    static final String PARAM_QUEUE_NAME = "queueName";

    private transient JmsTemplate jmsTemplate;

    protected JmsPostActivity(JmsTemplate template) {
        super("JMS Workflow MQPost");
        this.jmsTemplate = template;
    }

    @Override
    protected void execute(RuntimeConfiguration rtConfig) 
            throws InterfaceBrokerBusinessException, InterfaceBrokerSystemException {
        String defaultQueueName = rtConfig.getValue(PARAM_QUEUE_NAME);
        final String data = rtConfig.getValue(PARAM_DATA);
        // A missing header falls back to JmsHeaders.EMPTY, so the calls on header below need no
        // null checks.
        final JmsHeaders header = rtConfig.getValue(JmsHeaders.FROM_MAP, PARAM_HEADER, JmsHeaders.EMPTY);
        String queueName = header.resolveQueueName(defaultQueueName);
        
        try {
            // The callback gets a session and producer for queueName and returns the sent message
            // so its headers can be extracted afterwards.
            Message jmsMessage = (Message) jmsTemplate.execute(queueName, new ProducerCallback() {
                @Override
                public Message doInJms(Session session, MessageProducer producer) throws JMSException {
                    Message message = jmsTemplate.getMessageConverter().toMessage(data, session);
                    header.writeTo(message, session);  
                    header.send(message, producer);
                    return message;
                }
            });
            Map<String, Object> headerMap = JmsHeaderExtractor.extractHeaderFrom(jmsMessage);
            rtConfig.setValue(PARAM_HEADER, headerMap);
        } catch (JMSException ex) {
            raiseBusinessError("31002", ex, ex.getMessage());
        } catch (JmsException wrappingEx) {
            // The JMSException cause is unwrapped when present; otherwise a new one carrying the
            // wrapper's text is made and chained to it, so the error always carries a JMSException
            // with its origin kept.
            Throwable cause = wrappingEx.getCause();
            JMSException originalEx = cause instanceof JMSException
                    ? (JMSException) cause : new JMSException(wrappingEx.getMessage());
            if (originalEx != cause) {
                originalEx.initCause(wrappingEx);
            }
            raiseBusinessError("31002", originalEx, originalEx.getMessage());
        }
    }

    public static JmsPostActivity generic(ConnectionFactory connectionFactory) {
        return new JmsPostActivity(new JmsTemplate(connectionFactory));
    }

}
