package com.zalmeto.eda.enterprise.jms.utils;

import com.zalmeto.eda.enterprise.jms.config.converter.TypeConverter;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageProducer;
import javax.jms.Session;

/**
 * Job of instances of this class is to aggregate headers read/written during processing of
 * this JMS request. List of possible headers:
 * <ul>
 *     <li>JMSDestination - queue name the message is sent to</li>
 *     <li>JMSCorrelationID - unique identifier during conversation of request to response</li>
 *     <li>JMSReplyTo - queue name </li>
 *     <li>JMSType - type of the message </li>
 *     <li>JMSDeliveryMode - persistent or non persistent </li>
 *     <li>JMSPriority - priority of the message</li>
 *     <li>JMSExpiration - expiry time of the message; the time left until it is its time to live</li>
 * </ul>
 */
public class JmsHeaders {

    /**
     * Every field is null, so writeTo changes nothing and send uses only the producer's own
     * settings.
     */
    public static final JmsHeaders EMPTY = new JmsHeaders();
    public static final TypeConverter<JmsHeaders> FROM_MAP = new MapToJmsHeadersConverter();


    /**
     * Package-private so MapToJmsHeadersConverter can fill them; null means "not given"
     * throughout.
     */
    String correlationId = null;
    String destination = null;
    String type = null;
    String replyTo = null;
    Integer deliveryMode = null;
    Integer priority = null;
    Long timeToLive = null;

    public String getCorrelationId() {
        return correlationId;
    }

    public String getDestination() {
        return destination;
    }

    /**
     * Only non-null values overwrite the message's headers; delivery mode, priority and time to
     * live are applied in send instead.
     */
    public void writeTo(Message message, Session session) throws JMSException {
        if (this.type != null) {
            message.setJMSType(type);
        }

        if (this.correlationId != null) {
            message.setJMSCorrelationID(correlationId);
        }

        if (this.replyTo != null) {
            // The reply-to name is turned into a queue of the given session.
            message.setJMSReplyTo(session.createQueue(replyTo));
        }
    }

    public String resolveQueueName(String defaultQueueName) {
        return destination != null ? destination : defaultQueueName;
    }

    public void send(Message message, MessageProducer producer) throws JMSException {
        producer.send(message,
                deliveryMode != null ? deliveryMode : producer.getDeliveryMode(),
                priority != null ? priority : producer.getPriority(),
                timeToLive != null ? timeToLive : producer.getTimeToLive());
    }
}
