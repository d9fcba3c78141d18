/*
 * Receives one JMS message for a workflow step and stores its converted body under "data" and its
 * extracted headers under "header" in the runtime configuration. The queue and an optional
 * correlation ID come from the incoming "header" value, falling back to the "queueName" parameter.
 * Any JMS failure is raised as business error 31001, which the base class turns into the "error"
 * transition.
 */
package com.zalmeto.eda.enterprise.jms.ipf;

import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerBusinessException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;
import com.zalmeto.eda.enterprise.jms.config.Configuration;
import com.zalmeto.eda.enterprise.jms.config.ConfigurationUpdateListener;
import com.zalmeto.eda.enterprise.jms.config.RuntimeConfiguration;
import com.zalmeto.eda.enterprise.jms.utils.JmsHeaderExtractor;
import com.zalmeto.eda.enterprise.jms.utils.JmsHeaders;

import java.util.Map;

import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.Message;

import org.springframework.jms.JmsException;
import org.springframework.jms.core.JmsTemplate;

public final class JmsGetActivity extends BaseActivityBehaviour {

    private static final long serialVersionUID = 3824364672650501475L;

    static final String PARAM_DATA = "data";
    static final String PARAM_QUEUE_NAME = "queueName";
    static final String PARAM_RECEIVE_TIMEOUT = "receiveTimeout";
    static final String PARAM_HEADER = "header";

    private transient JmsTemplate jmsTemplate;

    protected JmsGetActivity(JmsTemplate jt) {
        super("JMS Workflow MQGet");
        this.jmsTemplate = jt;
        // The receive timeout lives on the shared template, so it is re-read from "receiveTimeout"
        // after each configuration update, defaulting to 0, which JmsTemplate treats as waiting
        // without limit.
        setConfigurationUpdateListener(new ConfigurationUpdateListener() {
            @Override
            public void onUpdate(Configuration config) throws InterfaceBrokerException {
                JmsGetActivity.this.jmsTemplate.setReceiveTimeout(config.getValueAsLong(PARAM_RECEIVE_TIMEOUT, 0L));
            }
        });
    }

    @Override
    protected void execute(RuntimeConfiguration rtConfig) 
            throws InterfaceBrokerSystemException, InterfaceBrokerBusinessException {
        // With no header, or a header without a destination, the configured queue name is used and
        // no selector is applied.
        JmsHeaders jmsHeader = rtConfig.getValue(JmsHeaders.FROM_MAP, PARAM_HEADER, null);
        String queueName = jmsHeader == null || jmsHeader.getDestination() == null 
            ? rtConfig.getValue(PARAM_QUEUE_NAME)
            : jmsHeader.getDestination();
        String correlationId = jmsHeader == null ? null : jmsHeader.getCorrelationId();
        // Only a correlation ID narrows the receive; otherwise the next message on the queue is
        // taken.
        String messageSelector = correlationId == null ? null : messageSelectorCorrelationId(correlationId);
            
        try {
            Message message = jmsTemplate.receiveSelected(queueName, messageSelector);
            // A null result means the timeout elapsed, so it is turned into a JMSException to
            // follow the same 31001 path as broker failures.
            if (message == null) {
                throw new JMSException("No message received from " + queueName + " within the receive timeout");
            }
            Object messageContent = jmsTemplate.getMessageConverter().fromMessage(message);
            Map<String, Object> headers = JmsHeaderExtractor.extractHeaderFrom(message);
            // The "header" value read above is overwritten with the headers of the received
            // message.
            rtConfig.setValue(PARAM_HEADER, headers);
            rtConfig.setValue(PARAM_DATA, messageContent);
        } catch (JMSException ex) {
            raiseBusinessError("31001", ex, ex.getMessage());
        } catch (JmsException ex) {
            raiseBusinessError("31001", ex, ex.getMessage());
        }	
    }

    public static JmsGetActivity generic(ConnectionFactory connectionFactory) {
        return new JmsGetActivity(new JmsTemplate(connectionFactory));
    }

    /**
     * For example, the ID O'Brien gives the selector JMSCorrelationID='O''Brien'.
     */
    private String messageSelectorCorrelationId(String correlationId) {
        // Single quotes inside a selector string literal are escaped by doubling them
        return  "JMSCorrelationID='" + correlationId.replace("'", "''") + "'";
    }

}
