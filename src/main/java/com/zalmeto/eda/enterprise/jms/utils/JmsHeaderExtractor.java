/*
 * Copies the standard header fields of a JMS message into a mutable map keyed by the
 * JmsHeaderConstant names, so the headers can be handled as plain data. Destinations are reduced
 * to queue name strings, which is the form MapToJmsHeadersConverter reads back.
 */
package com.zalmeto.eda.enterprise.jms.utils;

import java.util.HashMap;
import java.util.Map;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;

public final class JmsHeaderExtractor {

    private JmsHeaderExtractor() {
    }

    /**
     * Always puts all ten keys. Values the message lacks stay as null entries, which HashMap
     * allows, and the primitive fields are stored boxed.
     */
    public static Map<String, Object> extractHeaderFrom(final Message jmsMessage) throws JMSException {
        final Map<String, Object> ret = new HashMap<>();

        ret.put(JmsHeaderConstant.MESSAGE_ID, jmsMessage.getJMSMessageID());
        ret.put(JmsHeaderConstant.CORRELATION_ID, jmsMessage.getJMSCorrelationID());
        // Reply-to and destination are stored as names, not Destination objects, so the map holds
        // only strings and boxed numbers.
        ret.put(JmsHeaderConstant.REPLY_TO, getQueueName(jmsMessage.getJMSReplyTo()));
        ret.put(JmsHeaderConstant.EXPIRATION, jmsMessage.getJMSExpiration());
        ret.put(JmsHeaderConstant.DESTINATION, getQueueName(jmsMessage.getJMSDestination()));
        ret.put(JmsHeaderConstant.TIMESTAMP, jmsMessage.getJMSTimestamp());
        ret.put(JmsHeaderConstant.PRIORITY, jmsMessage.getJMSPriority());
        ret.put(JmsHeaderConstant.DELIVERY_MODE, jmsMessage.getJMSDeliveryMode());
        ret.put(JmsHeaderConstant.REDELIVERED, jmsMessage.getJMSRedelivered());
        ret.put(JmsHeaderConstant.TYPE, jmsMessage.getJMSType());

        return ret;
    }

    private static String getQueueName(final Destination queue) throws JMSException {
        // Each non-null destination is cast to Queue, so a Topic or any other Destination type
        // ends in a ClassCastException.
        return queue == null ? null : ((Queue) queue).getQueueName();
    }

}
