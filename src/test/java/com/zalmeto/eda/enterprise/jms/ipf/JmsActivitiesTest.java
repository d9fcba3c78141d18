/*
 * Starts one embedded ActiveMQ broker for the class and runs JmsPostActivity and JmsGetActivity
 * through OneStepFlow against it. The post helper sends data with a JMS header map and reports the
 * route taken plus any error code. The get helper receives by correlation id with a receive
 * timeout. The tests share the ORDERS queue, so a message one test leaves there is visible to
 * another.
 */
package com.zalmeto.eda.enterprise.jms.ipf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalmeto.eda.enterprise.core.DefaultMessage;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.testing.OneStepFlow;

import java.util.HashMap;
import java.util.Map;

import javax.jms.ConnectionFactory;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * JmsPostActivity and JmsGetActivity against an embedded ActiveMQ broker.
 */
public class JmsActivitiesTest {

    private static BrokerService broker;
    private static ConnectionFactory connectionFactory;

    @BeforeClass
    public static void startBroker() throws Exception {
        broker = new BrokerService();
        broker.setBrokerName("jmstest");
        // Non-persistent and without JMX, the broker keeps messages in memory only, and nothing
        // outlives the class.
        broker.setPersistent(false);
        broker.setUseJmx(false);
        // Port 0 lets the OS pick the port, and the publishable connect string then carries the
        // port actually bound, which the connection factory needs.
        broker.addConnector("tcp://127.0.0.1:0");
        broker.start();
        connectionFactory = new ActiveMQConnectionFactory(broker.getTransportConnectors().get(0).getPublishableConnectString());
    }

    @AfterClass
    public static void stopBroker() throws Exception {
        broker.stop();
    }

    /**
     * Returns the route and the error code joined by a colon. A clean send reads success:null
     * because no error.code was set.
     */
    private static String post(ConnectionFactory factory, String data, String correlationId) throws Exception {
        JmsPostActivity post = JmsPostActivity.generic(factory);
        post.setContextFactory(OneStepFlow.ctxFactory());
        post.setParams("queueName=ORDERS|data_key=data|header_key=jmsHeader");
        Message message = new DefaultMessage();
        message.put("data", data);
        Map<String, Object> header = new HashMap<String, Object>();
        header.put("JMSCorrelationID", correlationId);
        message.put("jmsHeader", header);
        String taken = OneStepFlow.run(post, message);
        return taken + ":" + message.get("error.code");
    }

    private static Message get(String correlationId) throws Exception {
        JmsGetActivity get = JmsGetActivity.generic(connectionFactory);
        get.setContextFactory(OneStepFlow.ctxFactory());
        // With receiveTimeout=2000, the activity takes the error route when no message with the
        // correlation id arrives within that time, as the last test shows.
        get.setParams("queueName=ORDERS|data_key=data|header_key=jmsHeader|receiveTimeout=2000");
        Message message = new DefaultMessage();
        Map<String, Object> header = new HashMap<String, Object>();
        header.put("JMSCorrelationID", correlationId);
        message.put("jmsHeader", header);
        message.put("taken", OneStepFlow.run(get, message));
        return message;
    }

    @Test
    public void postedMessagesAreReceivedByCorrelationId() throws Exception {
        assertEquals("success:null", post(connectionFactory, "order 1", "c-1"));
        assertEquals("success:null", post(connectionFactory, "order 2", "c-2"));

        // c-2 is fetched first although c-1 was sent first, so a plain first-in-first-out read
        // would return the wrong body. The match must come from the correlation id in the header.
        Message second = get("c-2");
        assertEquals("success", second.get("taken"));
        assertEquals("order 2", second.get("data"));
        assertEquals("c-2", ((Map<?, ?>) second.get("jmsHeader")).get("JMSCorrelationID"));
        assertEquals("order 1", get("c-1").get("data"));
    }

    @Test
    public void expirationOfTheHeaderIsKeptOnThePostedMessage() throws Exception {
        JmsPostActivity post = JmsPostActivity.generic(connectionFactory);
        post.setContextFactory(OneStepFlow.ctxFactory());
        post.setParams("queueName=EXPIRING|data_key=data|header_key=jmsHeader");
        Message message = new DefaultMessage();
        message.put("data", "order 3");
        Map<String, Object> header = new HashMap<String, Object>();
        long expiration = System.currentTimeMillis() + 60000;
        header.put("JMSExpiration", expiration);
        message.put("jmsHeader", header);
        assertEquals("success", OneStepFlow.run(post, message));

        // After the send, the header map under jmsHeader holds the sent message's expiration. The
        // test accepts any value within 5000 of the requested one rather than demanding exact
        // equality.
        long sent = (Long) ((Map<?, ?>) message.get("jmsHeader")).get("JMSExpiration");
        assertTrue(Math.abs(sent - expiration) < 5000);
    }

    @Test
    public void postWithoutBrokerTakesErrorWithCode31002() throws Exception {
        // Nothing listens on port 1, and connectionTimeout=500 keeps the failed connect short, so
        // the post ends on the error route with 31002.
        ActiveMQConnectionFactory down = new ActiveMQConnectionFactory("tcp://127.0.0.1:1?connectionTimeout=500");
        assertEquals("error:31002", post(down, "order", "c-3"));
    }

    @Test
    public void getWithNoMessageInTimeTakesErrorWithCode31001() throws Exception {
        // No message with c-none is ever posted, so the get waits out its timeout and answers
        // 31001.
        Message none = get("c-none");
        assertEquals("error", none.get("taken"));
        assertEquals("31001", none.get("error.code"));
    }
}
