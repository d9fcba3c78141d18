/*
 * Holds the reply-to queue manager and queue, the JMS message and correlation IDs, and the
 * character set, all read from a Camel message's headers. Outside this package, the static from
 * method is the only way to fill it, because the constructor and fields are package-private.
 * asWmqMessageHeaderMap turns the IDs, stripped of their "ID:" prefix, back into byte values.
 */
package com.zalmeto.eda.enterprise.mq.util;

import java.util.HashMap;
import java.util.Map;

import javax.jms.JMSException;
import javax.jms.Queue;

import org.apache.camel.Message;
import org.apache.commons.lang.StringUtils;

/**
 * Value object to encapsulate Wmq message metadata.
 */
public class JmsMessageMetadata {

  private static final String ID_COLON = "ID:";

  String replyToQueueManagerName;
  String replyToQueueName;
  String jmsCorrelationId;
  String jmsMessageId;
  String characterSet;

  JmsMessageMetadata() {
    super();
  }

  public String getReplyToQueueManagerName() {
    return replyToQueueManagerName;
  }

  public String getReplyToQueueName() {
    return replyToQueueName;
  }

  public String getJmsCorrelationId() {
    return jmsCorrelationId;
  }

  public String getJmsMessageId() {
    return jmsMessageId;
  }

  /**
   * removeStart returns an ID without the prefix unchanged, and returns null for a null ID.
   */
  public String getActualCorrelationId() {
    return StringUtils.removeStart(getJmsCorrelationId(), ID_COLON);
  }

  public String getActualMessageId() {
    return StringUtils.removeStart(getJmsMessageId(), ID_COLON);
  }

  public String getCharacterSet() {
    return characterSet;
  }

  /**
   * Generates map of headers compatible with WebSphere MQ producer.
   * 
   * @return Map of headers compatible with WebSphere MQ producer.
   */
  public Map<String, Object> asWmqMessageHeaderMap() {
    final Map<String, Object> wmqMessageHeaderMap = new HashMap<>();
    wmqMessageHeaderMap.put("messageId", JmsWmqUtils.stringToBytes(getActualMessageId()));
    wmqMessageHeaderMap.put("correlationId", JmsWmqUtils.stringToBytes(getActualCorrelationId()));
    return wmqMessageHeaderMap;
  }

  /**
   * Creates Wmq Metadata class instance from the produced Camel message.
   * 
   * @param camelMessage Camel message produced by JMS client.
   * @return Wmq metadata instance
   * @throws JMSException if the reply-to queue name cannot be read
   */
  public static JmsMessageMetadata from(Message camelMessage) throws JMSException {
    final JmsMessageMetadata md = new JmsMessageMetadata();
    // Any JMSReplyTo value is cast to a Queue; if the header is missing, both reply-to names
    // become empty strings.
    final Queue replyToQueue = (Queue) camelMessage.getHeader("JMSReplyTo");

    resolveQueueManagerNameAndQueueNameFrom(replyToQueue, md);

    md.jmsMessageId = camelMessage.getHeader("JMSMessageID", String.class);
    md.jmsCorrelationId = camelMessage.getHeader("JMSCorrelationID", String.class);
    md.characterSet = camelMessage.getHeader("JMS_IBM_Character_Set", String.class);
    return md;
  }

  private static void resolveQueueManagerNameAndQueueNameFrom(Queue camelReplyToQueue,
      JmsMessageMetadata md) throws JMSException {
    if (camelReplyToQueue == null) {
      md.replyToQueueManagerName = "";
      md.replyToQueueName = "";
      return;
    }

    String path = camelReplyToQueue.getQueueName();
    int indexOf = path.indexOf('?');
    if (indexOf >= 0) {
      path = path.substring(0, indexOf);
    }
    indexOf = path.lastIndexOf('/');
    String queueName = path.substring(indexOf + 1);
    // With no slash, the path is emptied so that the manager name does not repeat the queue name.
    path = indexOf >= 0 ? path.substring(0, indexOf) : "";
    indexOf = path.lastIndexOf('/');
    String queueManagerName = path.substring(indexOf + 1);
    md.replyToQueueManagerName = queueManagerName;
    md.replyToQueueName = queueName;
  }

}
