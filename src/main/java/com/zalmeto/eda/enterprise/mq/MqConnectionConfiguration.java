/*
 * Builds a WebSphere MQ queue connection factory from attribute values and hands it out as a JMS
 * QueueConnectionFactory. The constructor is private, so instances come from the nested builder.
 * The builder creates the factory with its default transport, then applies host, port, transport
 * type, channel, queue manager, code page and cipher suite, each only when its attribute is
 * non-blank. Every other factory setting keeps its MQ default, and the builder does not set the
 * SSL socket factory.
 */
package com.zalmeto.eda.enterprise.mq;

import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerException;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;
import com.ibm.mq.jms.MQQueueConnectionFactory;

import javax.jms.JMSException;
import javax.jms.QueueConnectionFactory;

import org.apache.commons.lang.StringUtils;

/**
 * MQ Connection Configuration.
 * 
 */
public final class MqConnectionConfiguration implements ConnectionConfiguration {

    /**
     * Holds the single factory that each setter changes and that getQueueConnectionFactory
     * returns, so changes made after that call still reach the returned object.
     */
    private MQQueueConnectionFactory factory;

    /** Construct a new instance of this class */
    private MqConnectionConfiguration() throws JMSException {
        factory = new MQQueueConnectionFactory();
        // client transport by default
        factory.setTransportType(1);
    }

    public void channel(String channel) throws JMSException {
        factory.setChannel(channel);
    }

    public void cipherSuite(String cipherSuite) {
        factory.setSSLCipherSuite(cipherSuite);
    }

    public void codePage(int codePage) throws JMSException {
        factory.setCCSID(codePage);
    }

    public void queueManager(String manager) throws JMSException {
        factory.setQueueManager(manager);
    }

    public void host(String host) {
        factory.setHostName(host);
    }

    public void port(int port) throws JMSException {
        factory.setPort(port);
    }

    public void sslSocketFactory(Object socketFactory) {
        factory.setSSLSocketFactory(socketFactory);
    }

    public void transportType(int transportType) throws JMSException {
        factory.setTransportType(transportType);
    }

    @Override
    public QueueConnectionFactory getQueueConnectionFactory() {
        return factory;
    }

    public static class MqConnectionConfigurationBuilder implements Builder {

        /**
         * {@inheritDoc}
         */
        @SuppressWarnings("hiding")
        @Override
        public final MqConnectionConfiguration build(AttributeContext context) throws InterfaceBrokerException {
            try {
                MqConnectionConfiguration config = new MqConnectionConfiguration();

                if (StringUtils.isNotBlank(context.getAttributeValue("host"))) {
                    config.host(context.getAttributeValue("host"));
                }

                if (StringUtils.isNotBlank(context.getAttributeValue("port"))) {
                    // A value such as "7000" becomes the int 7000; a non-numeric value makes
                    // parseInt throw, and the catch below turns that into an
                    // InterfaceBrokerException.
                    config.port(Integer.parseInt(context.getAttributeValue("port")));
                }

                // Runs after the constructor's default, so a non-blank transportType replaces it.
                if (StringUtils.isNotBlank(context.getAttributeValue("transportType"))) {
                    config.transportType(Integer.parseInt(context
                            .getAttributeValue("transportType")));
                }

                if (StringUtils.isNotBlank(context.getAttributeValue("channel"))) {
                    config.channel(context.getAttributeValue("channel"));
                }

                if (StringUtils.isNotBlank(context.getAttributeValue("manager"))) {
                    config.queueManager(context.getAttributeValue("manager"));
                }

                if (StringUtils.isNotBlank(context.getAttributeValue("codePage"))) {
                    config.codePage(Integer.parseInt(context.getAttributeValue("codePage")));
                }

                if (StringUtils.isNotBlank(context.getAttributeValue("SSLCipherSuite"))) {
                    config.cipherSuite(context.getAttributeValue("SSLCipherSuite"));
                }

                return config;
                
            } catch (Exception ex) {
                // Wraps parse errors, JMSExceptions from the setters and any other exception into
                // one InterfaceBrokerException, with the cause attached.
                throw new InterfaceBrokerException("00002", ex, new String[] { "" });
            }
        }
    }
}
