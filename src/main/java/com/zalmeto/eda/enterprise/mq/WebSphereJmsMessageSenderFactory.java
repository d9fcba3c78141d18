package com.zalmeto.eda.enterprise.mq;

/**
 * <code>WebSphereJmsMessageSenderFactory</code>
 * A factory providing JMS message senders for WebSphere MQ;
 * behaves as {@link MqMessageSenderFactory}.
 */
public class WebSphereJmsMessageSenderFactory extends MqMessageSenderFactory {
}
