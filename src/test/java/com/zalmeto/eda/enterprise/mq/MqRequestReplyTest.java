/*
 * Starts a Camel jms consumer on queue manager QMP reading LOAN.REQUEST and answers each request
 * inside the route through MessageSenderActivity, which writes natively to the request's reply-to
 * queue. The test sends one text request over JMS whose reply-to lies on another queue manager. It
 * then reads the reply with the native MQ API and checks its body, correlation id and character
 * set. The context is stopped in a finally block even if no reply comes.
 */
package com.zalmeto.eda.enterprise.mq;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;
import com.ibm.mq.constants.CMQC;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.mq.util.JmsWmqUtils;
import com.zalmeto.eda.enterprise.testing.OneStepFlow;

import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.camel.CamelContext;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.component.jms.JmsComponent;
import org.apache.camel.impl.DefaultCamelContext;
import org.junit.Test;

/**
 * A request read from a queue manager over JMS (jms: consumer, MqMessageProcessor) is answered
 * natively on its reply-to queue by MessageSenderActivity with the auto-reply sender.
 */
public class MqRequestReplyTest {

    @Test
    public void requestIsAnsweredOnItsReplyToQueue() throws Exception {
        JmsMQQueueConnectionFactory connectionFactory = new JmsMQQueueConnectionFactory();
        connectionFactory.setQueueManager("QMP");
        MqMessageProcessor processor = new MqMessageProcessor();
        // The body of the request lands under data, which the lambda reads to build the answer
        // loan 42 becomes approved loan 42.
        processor.setDataKey("data");
        processor.setHeaderKey("wmqMessageHeaders");
        MessageSenderActivity replier = new MessageSenderActivity();
        replier.setContextFactory(OneStepFlow.ctxFactory());
        replier.setMessageKey("message");
        replier.setMessageSenderFactory(new WebSphereAutoReplyMqMessageSenderFactory());
        replier.setParams("manager=QMP|channel=APP.SVRCONN|host=localhost|port=1414|data_key=answer");

        CamelContext camel = new DefaultCamelContext();
        camel.addComponent("jms", JmsComponent.jmsComponent(connectionFactory));
        camel.addRoutes(new RouteBuilder() {
            @Override
            public void configure() {
                // disableReplyTo stops Camel from sending its own reply to JMSReplyTo, so the only
                // answer on the reply queue is the one the replier writes.
                from("jms:queue:LOAN.REQUEST?disableReplyTo=true").process(processor).process(exchange -> {
                    Message message = exchange.getIn().getBody(Message.class);
                    message.put("answer", "approved " + message.get("data"));
                    replier.execute(message);
                });
            }
        });
        camel.start();
        String requestId;
        try {
            QueueConnection connection = connectionFactory.createQueueConnection();
            try {
                QueueSession session = connection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
                TextMessage request = session.createTextMessage("loan 42");
                // QMR/LOAN.REPLY names queue manager QMR and queue LOAN.REPLY, the queue the reply
                // is read from below.
                Queue replyTo = session.createQueue("QMR/LOAN.REPLY");
                request.setJMSReplyTo(replyTo);
                session.createSender(session.createQueue("LOAN.REQUEST")).send(request);
                // The message id is assigned by send, so it can only be read afterwards.
                requestId = request.getJMSMessageID();
            } finally {
                connection.close();
            }

            MQQueueManager manager = new MQQueueManager("QMR");
            MQQueue queue = manager.accessQueue("LOAN.REPLY", CMQC.MQOO_INPUT_AS_Q_DEF);
            MQGetMessageOptions gmo = new MQGetMessageOptions();
            gmo.options = CMQC.MQGMO_WAIT;
            // Waits up to 5000 ms for the route to consume the request and write the answer.
            gmo.waitInterval = 5000;
            MQMessage reply = new MQMessage();
            queue.get(reply, gmo);
            manager.disconnect();

            assertEquals("approved loan 42", reply.readStringOfByteLength(reply.getMessageLength()));
            // Without pass-correl-id the reply is correlated by the request's message id, and
            // substring(3) drops that id's ID: prefix before it is turned into bytes.
            assertArrayEquals(JmsWmqUtils.stringToBytes(requestId.substring(3)), reply.correlationId);
            // 1208 is the CCSID of UTF-8.
            assertEquals(1208, reply.characterSet);
        } finally {
            camel.stop();
        }
    }
}
