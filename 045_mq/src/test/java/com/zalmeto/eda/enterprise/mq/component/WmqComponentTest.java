package com.zalmeto.eda.enterprise.mq.component;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;
import com.ibm.mq.constants.CMQC;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerBusinessException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerException;

import java.util.HashMap;
import java.util.Map;

import org.apache.camel.CamelContext;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.impl.DefaultCamelContext;
import org.junit.Test;

/**
 * wmq: consumer and producer against the in-memory queue manager stand-in.
 */
public class WmqComponentTest {

    private static final String OPTIONS = "?queueManagerName=QMT&channel=APP.SVRCONN&hostname=localhost&port=1414";

    private static MQMessage take(String queue, byte[] correlationId) throws Exception {
        MQQueueManager manager = new MQQueueManager("QMT");
        try {
            MQQueue q = manager.accessQueue(queue, CMQC.MQOO_INPUT_AS_Q_DEF);
            MQMessage message = new MQMessage();
            if (correlationId != null) {
                message.correlationId = correlationId;
            }
            MQGetMessageOptions gmo = new MQGetMessageOptions();
            gmo.options = CMQC.MQGMO_WAIT;
            gmo.waitInterval = 5000;
            q.get(message, gmo);
            q.close();
            return message;
        } finally {
            manager.disconnect();
        }
    }

    @Test
    public void messageIsConsumedProcessedAndPutOnTheReplyQueue() throws Exception {
        CamelContext camel = new DefaultCamelContext();
        camel.addComponent("wmq", new WmqComponent());
        camel.addRoutes(new RouteBuilder() {
            @Override
            public void configure() {
                from("wmq:REQUEST" + OPTIONS).transform(simple("answer to ${body}"))
                    .removeHeader(WmqMessageHeadersConstant.DEFAULT_HEADER_KEY).to("wmq:REPLY" + OPTIONS);
            }
        });
        camel.start();
        try {
            MQQueueManager client = new MQQueueManager("QMT");
            MQMessage request = new MQMessage();
            request.format = CMQC.MQFMT_STRING;
            request.characterSet = 1208;
            request.writeString("hello");
            MQQueue queue = client.accessQueue("REQUEST", CMQC.MQOO_OUTPUT);
            queue.put(request);
            queue.close();
            client.disconnect();

            MQMessage reply = take("REPLY", null);
            assertEquals("answer to hello", reply.readStringOfByteLength(reply.getMessageLength()));
        } finally {
            camel.stop();
        }
    }

    @Test
    public void receiverGetsTheMessageWithTheGivenCorrelationId() throws Exception {
        MQQueueManager client = new MQQueueManager("QMT");
        MQQueue queue = client.accessQueue("SELECT", CMQC.MQOO_OUTPUT);
        byte[][] ids = new byte[2][];
        for (int i = 0; i < 2; i++) {
            MQMessage message = new MQMessage();
            message.characterSet = 1208;
            message.format = CMQC.MQFMT_STRING;
            message.writeString("m" + i);
            queue.put(message);
            ids[i] = message.messageId;
        }
        client.disconnect();

        final String[] body = new String[1];
        final MQMessage[] got = new MQMessage[1];
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("queueManagerName", "QMT");
        parameters.put("channel", "APP.SVRCONN");
        parameters.put("requestTimeout", "2000");
        WmqConfiguration configuration = new WmqConfiguration("SELECT", parameters);
        Map<String, Object> headers = new HashMap<String, Object>();
        headers.put(WmqMessageHeadersConstant.MESSAGE_ID_KEY, ids[1]);
        new WmqMessageReceiver(new WmqMessageHandler() {
            @Override
            public void handleMessage(MQMessage mqMessage) {
                try {
                    got[0] = mqMessage;
                    body[0] = mqMessage.readStringOfByteLength(mqMessage.getMessageLength());
                } catch (Exception ex) {
                    throw new IllegalStateException(ex);
                }
            }
        }, configuration, WmqMessageHeaders.tryCreateFrom(headers)).consumeMessage();

        assertEquals("m1", body[0]);
        assertArrayEquals(ids[1], got[0].messageId);
    }

    @Test
    public void emptyQueueAfterTheRequestTimeoutGivesBusinessError172033() throws Exception {
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("queueManagerName", "QMT");
        parameters.put("channel", "APP.SVRCONN");
        parameters.put("requestTimeout", "200");
        WmqConfiguration configuration = new WmqConfiguration("EMPTY", parameters);
        try {
            new WmqMessageReceiver(new WmqMessageHandler() {
                @Override
                public void handleMessage(MQMessage mqMessage) {
                }
            }, configuration).consumeMessage();
            throw new AssertionError("no error");
        } catch (InterfaceBrokerException ex) {
            assertTrue(ex instanceof InterfaceBrokerBusinessException);
            assertEquals("172033", ex.getErrorCodeAsString());
        }
    }
}
