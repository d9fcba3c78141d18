/*
 * Every connection goes to an in-process ActiveMQ broker named after the queue manager. The host,
 * port, channel, CCSID, SSL and transport settings are only stored and read back, whereas the IBM
 * MQ factory uses them to reach its queue manager.
 */
package com.ibm.mq.jms;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.jms.Connection;
import javax.jms.JMSContext;
import javax.jms.JMSException;
import javax.jms.JMSRuntimeException;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;

/**
 * Stand-in for the IBM MQ JMS connection factory (no queue manager can run here); it shadows the
 * client jar's class of the same name. It keeps the connection settings the callers give and hands
 * every connection on to an embedded ActiveMQ broker in this JVM that stands for the queue manager:
 * broker "vm://&lt;queue manager&gt;" (blank: "QM"), not persistent, started on first use and kept.
 */
public class MQQueueConnectionFactory implements QueueConnectionFactory, Serializable {

    private static final long serialVersionUID = 1L;

    private String hostName;
    private int port = 1414;
    private String channel;
    private String queueManager = "";
    private int ccsid;
    private String sslCipherSuite;
    private transient Object sslSocketFactory;
    private int transportType;

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getHostName() {
        return hostName;
    }

    public void setPort(int port) throws JMSException {
        this.port = port;
    }

    public int getPort() {
        return port;
    }

    public void setChannel(String channel) throws JMSException {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }

    public void setQueueManager(String queueManager) throws JMSException {
        this.queueManager = queueManager == null ? "" : queueManager.trim();
    }

    public String getQueueManager() {
        return queueManager;
    }

    public void setCCSID(int ccsid) throws JMSException {
        this.ccsid = ccsid;
    }

    public int getCCSID() {
        return ccsid;
    }

    public void setSSLCipherSuite(String sslCipherSuite) {
        this.sslCipherSuite = sslCipherSuite;
    }

    public String getSSLCipherSuite() {
        return sslCipherSuite;
    }

    public void setSSLSocketFactory(Object sslSocketFactory) {
        this.sslSocketFactory = sslSocketFactory;
    }

    public Object getSSLSocketFactory() {
        return sslSocketFactory;
    }

    public void setTransportType(int transportType) throws JMSException {
        this.transportType = transportType;
    }

    public int getTransportType() {
        return transportType;
    }

    private static final Map<String, BrokerService> BROKERS = new ConcurrentHashMap<String, BrokerService>();

    /** The broker of the queue manager, started once and kept for the life of the JVM. */
    private ActiveMQConnectionFactory broker() throws JMSException {
        String name = queueManager.isEmpty() ? "QM" : queueManager;
        try {
            BROKERS.computeIfAbsent(name, key -> {
                try {
                    BrokerService broker = new BrokerService();
                    broker.setBrokerName(key);
                    broker.setPersistent(false);
                    broker.setUseJmx(false);
                    broker.start();
                    return broker;
                } catch (Exception ex) {
                    throw new IllegalStateException(ex);
                }
            });
        } catch (IllegalStateException ex) {
            JMSException jmsEx = new JMSException("queue manager " + name + " cannot be started");
            jmsEx.setLinkedException((Exception) ex.getCause());
            throw jmsEx;
        }
        return new ActiveMQConnectionFactory("vm://" + name + "?create=false");
    }

    @Override
    public QueueConnection createQueueConnection() throws JMSException {
        return broker().createQueueConnection();
    }

    @Override
    public QueueConnection createQueueConnection(String userName, String password) throws JMSException {
        return broker().createQueueConnection(userName, password);
    }

    @Override
    public Connection createConnection() throws JMSException {
        return broker().createConnection();
    }

    @Override
    public Connection createConnection(String userName, String password) throws JMSException {
        return broker().createConnection(userName, password);
    }

    /** JMS 2.0 contexts are not offered by the embedded broker (JMS 1.1). */
    @Override
    public JMSContext createContext() {
        // IBM MQ's factory returns a working JMS 2.0 context from every createContext variant;
        // this stub always throws instead.
        throw new JMSRuntimeException("JMS 2.0 contexts are not supported by the embedded broker");
    }

    @Override
    public JMSContext createContext(String userName, String password) {
        throw new JMSRuntimeException("JMS 2.0 contexts are not supported by the embedded broker");
    }

    @Override
    public JMSContext createContext(String userName, String password, int sessionMode) {
        throw new JMSRuntimeException("JMS 2.0 contexts are not supported by the embedded broker");
    }

    @Override
    public JMSContext createContext(int sessionMode) {
        throw new JMSRuntimeException("JMS 2.0 contexts are not supported by the embedded broker");
    }
}
