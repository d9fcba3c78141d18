/*
 * Prepares an MqMessageSender that replies to an incoming Message. The destination queue is the
 * message's replyToQueueName, or the context's queueName when that is blank. A new MQQueueManager
 * connection is opened for it from the context's host, port, channel, credentials, code page and
 * cipher suite. Report options, ids, expiry and CCSID are then copied from the context and the
 * message onto the sender, which takes over the connection; if that setup fails, the connection is
 * disconnected here instead.
 */
package com.zalmeto.eda.enterprise.mq;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;
import com.zalmeto.eda.enterprise.mq.component.WmqConfiguration;
import com.zalmeto.eda.enterprise.mq.util.CcsidUtils;
import com.zalmeto.eda.enterprise.mq.util.WebSphereMQExceptionTranslator;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeUtils;
import com.zalmeto.eda.security.util.LoggerUtilities;
import com.ibm.mq.MQException;
import com.ibm.mq.MQQueueManager;
import com.ibm.mq.constants.MQConstants;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <code>WebSphereAutoReplyMqMessageSenderFactory</code>
 * A factory providing an MqMessageSender for WebSphere MQ that replies to the
 * queue named in the incoming message, falling back to the configured queue.
 * A new MQQueueManager is created for each sender.
 */
public class WebSphereAutoReplyMqMessageSenderFactory implements MessageSenderFactory {
    private static final Logger LOGGER =
            LoggerFactory.getLogger(WebSphereAutoReplyMqMessageSenderFactory.class);
    /**
     * Option names accepted in the reportOptions attribute, matched exactly after trimming.
     */
    private static final String MQRO_COPY_MSG_ID_TO_CORREL_ID = "MQRO_COPY_MSG_ID_TO_CORREL_ID";
    private static final String MQRO_PASS_MSG_ID = "MQRO_PASS_MSG_ID";
    private static final String MQRO_PASS_CORREL_ID = "MQRO_PASS_CORREL_ID";
    private static final String MANAGER = "manager";

    /**
     * The MQQueueManager constructor connects at once; an MQException is translated using the
     * built configuration and an empty extra map.
     */
    private MQQueueManager createQueueManager(String queueName, AttributeContext context) throws InterfaceBrokerException {
        WmqConfiguration config = createWmqConfiguration(queueName, context);
        try {
            return new MQQueueManager(context.getAttributeValue(MANAGER), config.connectionProperties());
        } catch (MQException ex) {
            throw WebSphereMQExceptionTranslator.translateMQException(ex, config, Collections.emptyMap());
        }
    }

    /**
     * Optional entries are added only when their attribute is present, so an absent username,
     * password or cipher suite is never put as null.
     */
    private WmqConfiguration createWmqConfiguration(String queueName, AttributeContext context) throws InterfaceBrokerSystemException {
        Map<String, Object> map = new HashMap<>();
        map.put("queueName", queueName);
        map.put("queueManagerName", context.getAttributeValue(MANAGER));
        map.put("hostname", context.getAttributeValue("host"));
        map.put("port", context.getAttributeValue("port"));
        map.put("channel", context.getAttributeValue("channel"));
        String username = context.getAttributeValue("username");
        if (username != null) {
            map.put("userID", username);
        }
        String paswd = context.getAttributeValue("password");
        if (paswd != null) {
            map.put("password", paswd);
        }
        // codePage is put as an Integer only when the resulting text is non-empty; non-numeric
        // text makes Integer.valueOf throw NumberFormatException.
        String codePage = AttributeUtils.getString("", context.getAttributeValue("codePage"));
        if (!codePage.isEmpty()) {
            map.put("characterSet", Integer.valueOf(codePage));
        }
        String cipherSpec = context.getAttributeValue("SSLCipherSuite");
        if (cipherSpec != null) {
            map.put("cipherSuite", cipherSpec);
        }
        return new WmqConfiguration(queueName, map);
    }

    @Override
    public final MessageSender getMessageSender(AttributeContext context, Message message) throws InterfaceBrokerException {
        String queue = (String) message.get("replyToQueueName");
        if (StringUtils.isBlank(queue)) {
            queue = context.getAttributeValue("queueName");
        }

        MQQueueManager manager = createQueueManager(queue, context);
        // Stays false until every setter has run: if anything between connecting and return
        // throws, finally disconnects the manager; otherwise ownership passes to the sender, whose
        // sendMessage disconnects it.
        boolean created = false;
        try {
            String replyToQueueManager = (String) message.get("replyToQueueManagerName");
            // Only null falls back to the context's manager; unlike the queue name, a blank value
            // from the message is kept. The value becomes the queue manager name used to resolve
            // the target queue, not the reply-to field.
            if (replyToQueueManager == null) {
                replyToQueueManager = context.getAttributeValue(MANAGER);
            }
            MqMessageSender sender = new MqMessageSender(manager, queue, context);
            int[] reportOptions = extractOptions(context.getAttributeValue("reportOptions"));
            sender.setReportOptions(reportOptions);
            sender.setOriginalCorrelationId(extractId("originalCorrelationID", message));
            sender.setMessageId(extractId("messageID", message));
            sender.setQueueManagerToBeUsed(replyToQueueManager);
            sender.setTimeToLive(timeToLive(context));
            sender.setCcsid(ccsid(message));
            // The outgoing message's reply-to fields come from the context, while the incoming
            // message's reply-to values chose the destination above.
            sender.setReplyToQueueName(context.getAttributeValue("replyToQueueName"));
            sender.setReplyToQueueManagerName(context.getAttributeValue("replyToQueueManagerName"));
            created = true;
            return sender;
        } finally {
            if (!created) {
                try {
                    manager.disconnect();
                } catch (MQException ex) {
                    LOGGER.warn("Unable to disconnect queue manager", ex);
                }
            }
        }
    }

    private int ccsid(Message message) {
        return CcsidUtils.ccsidFor((String)message.get("jmsCCSID"));
    }

    /**
     * Positive expiry is divided by 100 with integer division, for MQMessage.expiry, which counts
     * tenths of a second: "3000" gives 30, while "50" gives 0 and so -1, and "0" gives -1.
     * Missing, empty or non-digit text, including a minus sign, logs a warning and gives -1, which
     * the sender leaves unset.
     */
    private int timeToLive(AttributeContext context) {
        int timeToLive = -1;
        String expiry = context.getAttributeValue("expiry");

        if (StringUtils.isNotEmpty(expiry) && StringUtils.isNumeric(expiry)) {
            int ttl = Integer.valueOf(expiry);
            if (ttl > 0) {
                timeToLive = ttl / 100;
            }

            if (timeToLive <= 0) {
                timeToLive = -1;
            }
        } else {
            LOGGER.warn(LoggerUtilities.getSLF4JMessage("Invalid expiry time [{}], defaulting to unlimited",
                    new Object[] {expiry}));
        }

        return timeToLive;
    }

    /**
     * Strips a leading "ID:" only when something follows it: "ID:ABC" gives "ABC", while "ID:",
     * blank and null values come back as they are.
     */
    private String extractId(String key, Message message) {
        String tempId = (String) message.get(key);
        return (!StringUtils.isBlank(tempId) && tempId.length() > 3
                && tempId.startsWith("ID:")) ? tempId.substring(3) : tempId;
    }

    /**
     * Splits on commas and trims each name, so "MQRO_PASS_MSG_ID, MQRO_PASS_CORREL_ID" gives the
     * two constants in that order. An unrecognised name leaves 0 in its slot, which adds nothing
     * to the report field but makes MqMessageSender copy the message id into the correlation id.
     * Blank input returns null, which setReportOptions ignores.
     */
    private int[] extractOptions(String options) {
        if (StringUtils.isBlank(options)) {
            return null;
        }

        String[] tempOptions = options.split(",");
        String[] strOptions = StringUtils.stripAll(tempOptions);
        int[] intOptions = new int[strOptions.length];
        for (int i = 0; i < strOptions.length; i++) {
            if (strOptions[i].equals(MQRO_COPY_MSG_ID_TO_CORREL_ID)) {
                intOptions[i] = MQConstants.MQRO_COPY_MSG_ID_TO_CORREL_ID;
            } else if (strOptions[i].equals(MQRO_PASS_MSG_ID)) {
                intOptions[i] = MQConstants.MQRO_PASS_MSG_ID;
            } else if (strOptions[i].equals(MQRO_PASS_CORREL_ID)) {
                intOptions[i] = MQConstants.MQRO_PASS_CORREL_ID;
            }
        }

        return intOptions;
    }
}
