/*
 * Each test writes a payload through a MessageSenderActivity and reads it back through a
 * MessageReceiverActivity, each run as one flow step by OneStepFlow, once for the JMS factories
 * and once for the native MQ factories. The send must come before the receive, because the receive
 * takes the message the send left on the queue. Both helpers take pipe-separated key=value params
 * and append data_key=data, so the payload always travels under the message entry "data". The last
 * test only sends, to check how an empty expiry value is taken.
 */
package com.zalmeto.eda.enterprise.mq;

import static org.junit.Assert.assertEquals;

import com.zalmeto.eda.enterprise.core.DefaultMessage;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.mq.component.WmqMessageSenderFactory;
import com.zalmeto.eda.enterprise.testing.OneStepFlow;

import org.junit.Test;

/**
 * MessageSenderActivity and MessageReceiverActivity with their JMS factories (the queue manager's
 * JMS side stands in as an embedded broker) and with the native MQ factories.
 */
public class ReceiverAndSenderFactoriesTest {

    /**
     * Returns the transition OneStepFlow.run reports for the step; the tests expect "success".
     */
    private static String send(MessageSenderFactory factory, String params, String data) throws Exception {
        MessageSenderActivity sender = new MessageSenderActivity();
        sender.setContextFactory(OneStepFlow.ctxFactory());
        sender.setMessageKey("message");
        sender.setMessageSenderFactory(factory);
        // The appended data_key=data points the sender at the "data" entry that is filled just
        // below.
        sender.setParams(params + "|data_key=data");
        Message message = new DefaultMessage();
        message.put("data", data);
        return OneStepFlow.run(sender, message);
    }

    private static Message receive(MessageReceiverFactory factory, String params) throws Exception {
        MessageReceiverActivity receiver = new MessageReceiverActivity();
        receiver.setContextFactory(OneStepFlow.ctxFactory());
        receiver.setMessageKey("message");
        receiver.setMessageReceiverFactory(factory);
        receiver.setParams(params + "|data_key=data");
        Message message = new DefaultMessage();
        // The receiver writes the payload into this same message under "data", and the transition
        // name is added afterwards under "taken", so one map carries both for the assertions.
        message.put("taken", OneStepFlow.run(receiver, message));
        return message;
    }

    @Test
    public void jmsFactoriesCarryTheMessageThroughTheQueueManager() throws Exception {
        // The sender factory gets its queue name through a setter, while the receiver factory gets
        // JMS.ORDERS from its params; both must name the same queue on QMJ.
        JmsMQQueueConnectionFactory connectionFactory = new JmsMQQueueConnectionFactory();
        connectionFactory.setQueueManager("QMJ");
        JmsMessageSenderFactory senderFactory = new JmsMessageSenderFactory();
        senderFactory.setQueueConnectionFactory(connectionFactory);
        senderFactory.setQueueName("JMS.ORDERS");

        assertEquals("success", send(senderFactory, "manager=QMJ", "order 7"));

        // waitTime=2000 bounds how long the receive waits for the message sent just before.
        Message received = receive(new JmsMessageReceiverFactory(), "manager=QMJ|queueName=JMS.ORDERS|waitTime=2000");
        assertEquals("success", received.get("taken"));
        assertEquals("order 7", received.get("data"));
    }

    @Test
    public void nativeFactoriesCarryTheMessageThroughTheQueueManager() throws Exception {
        // The sender's params carry no port, while the receiver's add port=1414 and
        // requestTimeout=2000; both name MQ.ORDERS on QMN.
        assertEquals("success", send(new WmqMessageSenderFactory(),
                "manager=QMN|channel=APP.SVRCONN|host=localhost|queueName=MQ.ORDERS", "order 8"));

        Message received = receive(new MqMessageReceiverFactory(),
                "manager=QMN|channel=APP.SVRCONN|host=localhost|port=1414|queueName=MQ.ORDERS|requestTimeout=2000");
        assertEquals("success", received.get("taken"));
        assertEquals("order 8", received.get("data"));
    }

    @Test
    public void mqSenderFactoryTakesAnEmptyExpiryAsNoExpiry() throws Exception {
        // "expiry=" passes the key with an empty value; the test passes as long as the send still
        // takes "success".
        assertEquals("success", send(new MqMessageSenderFactory(),
                "manager=QME|channel=APP.SVRCONN|host=localhost|port=1414|queueName=MQ.EXPIRY|expiry=", "order 9"));
    }
}
