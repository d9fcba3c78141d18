/*
 * Builds a JmsMessageSender from attribute-context settings: a connection factory from
 * MqConnectionConfiguration, the queue, the credentials, the reply-to queue and the time to live,
 * without reading the Message argument.
 */
package com.zalmeto.eda.enterprise.mq;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerException;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;

import org.apache.commons.lang.StringUtils;

/**
 * @deprecated
 */
@Deprecated
public class MqMessageSenderFactory implements MessageSenderFactory {

    /****************************************************************************************** 
     * getMessageSender
     *
     * @param context
     * @param message
     * @return MessageSender
     ******************************************************************************************/
    @Override
    public final MessageSender getMessageSender(AttributeContext context, Message message) throws InterfaceBrokerException {

        MqConnectionConfiguration config = new MqConnectionConfiguration.MqConnectionConfigurationBuilder().build(context);
        JmsMessageSender sender = new JmsMessageSender();
        sender.setQueueConnectionFactory(config.getQueueConnectionFactory());
        sender.setQueue(context.getAttributeValue("queueName"));
        // A missing username or password falls back to a single space rather than null; the
        // password is passed on as a char array.
        sender.setUsername(valueOf(context, "username", " "));
        sender.setPassword(valueOf(context, "password", " ").toCharArray());
        sender.setReplyTo(context.getAttributeValue("replyToQueueName"));
        sender.setTimeToLive(timeToLive(context));
        return sender;
    }

    /**
     * Expiry is used unchanged when it is all digits, so "500" gives 500; missing, empty or
     * non-digit text such as "-5" gives -1.
     */
    private int timeToLive(AttributeContext context) {
        int timeToLive = -1;
        String expiry = context.getAttributeValue("expiry");

        if (StringUtils.isNotEmpty(expiry) && StringUtils.isNumeric(expiry)) {
            timeToLive = Integer.parseInt(expiry);
        }

        return timeToLive;
    }

    private String valueOf(AttributeContext context, String key, String defaultValue) {
        String value = context.getAttributeValue(key);
        return ((value == null)? defaultValue: value);
    }
}
